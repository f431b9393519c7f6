package com.zendanix.core.basicType;

/**
 * A reference to an object identifier (ST_RefID).
 */
public class ST_RefID {
    private final ST_ID refId;

    public ST_RefID(ST_ID refId) {
        this.refId = refId;
    }

    /**
     * @param text the referenced identifier's text, may be null
     * @return the reference, or null for no text
     */
    public static ST_RefID of(String text) {
        return text == null ? null : new ST_RefID(ST_ID.of(text));
    }

    public ST_ID getRefId() {
        return refId;
    }

    @Override
    public String toString() {
        return String.valueOf(refId);
    }
}
