package com.zendanix.core.basicType;

/**
 * A location of a file in the package (ST_Loc): absolute when it starts with "/", otherwise
 * relative to the file that names it.
 */
public class ST_Loc {
    private String loc;

    public ST_Loc(String loc) {
        this.loc = loc;
    }

    /**
     * @param text the location's text, may be null
     * @return the location, or null for no text
     */
    public static ST_Loc of(String text) {
        return text == null ? null : new ST_Loc(text.trim());
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * @return the folder of this location, "" when it names none
     */
    public String parent() {
        int index = loc.lastIndexOf('/');
        return index < 0 ? "" : loc.substring(0, index);
    }

    @Override
    public String toString() {
        return loc;
    }
}
