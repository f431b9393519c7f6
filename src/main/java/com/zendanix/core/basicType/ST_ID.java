package com.zendanix.core.basicType;

/**
 * An object identifier (ST_ID).
 */
public class ST_ID {
    private final Long id;

    public ST_ID(Long id) {
        this.id = id;
    }

    /**
     * @param text the identifier's text, may be null
     * @return the identifier, or null for no text
     */
    public static ST_ID of(String text) {
        return text == null ? null : new ST_ID(Long.valueOf(text.trim()));
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
