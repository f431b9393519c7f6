package com.zendanix.core.text;

import com.zendanix.core.OFDElement;

import org.dom4j.Element;

/**
 * A piece of text with its position and glyph offsets.
 */
public class TextCode extends OFDElement {
    public TextCode(Element element) {
        super(element);
    }

    public Double getX() {
        return number("X");
    }

    public Double getY() {
        return number("Y");
    }

    /**
     * @return the x offsets between characters, may use "g N v"
     */
    public String getDeltaX() {
        return attr("DeltaX");
    }

    /**
     * @return the y offsets between characters, may use "g N v"
     */
    public String getDeltaY() {
        return attr("DeltaY");
    }

    public String getText() {
        return text();
    }
}
