/*
 * Wraps a Font element of a resource file and exposes its numeric ID and its font name.
 */
package com.zendanix.core.text.font;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_ID;

import org.dom4j.Element;

/**
 * A font resource (CT_Font).
 */
public class CT_Font extends OFDElement {
    public CT_Font(Element element) {
        super(element);
    }

    /**
     * Null when ID is absent; non-numeric text makes ST_ID.of throw NumberFormatException.
     */
    public ST_ID getID() {
        return ST_ID.of(attr("ID"));
    }

    public String getFontName() {
        return attr("FontName");
    }
}
