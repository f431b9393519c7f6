package com.zendanix.core.basicStructure.pageObj.layer.block;

import com.zendanix.core.basicStructure.pageObj.layer.PageBlockType;
import com.zendanix.core.basicType.ST_RefID;
import com.zendanix.core.pageDescription.color.color.CT_Color;
import com.zendanix.core.text.TextCode;

import java.util.List;

import org.dom4j.Element;

/**
 * A text object.
 */
public class TextObject extends PageBlockType {
    public TextObject(Element element) {
        super(element);
    }

    /**
     * @return the ID of the font in the Fonts resource
     */
    public ST_RefID getFont() {
        return ST_RefID.of(attr("Font"));
    }

    /**
     * @return the font size in millimetres
     */
    public Double getSize() {
        return number("Size");
    }

    /**
     * @return the fill colour, or null
     */
    public CT_Color getFillColor() {
        return child("FillColor", CT_Color::new);
    }

    /**
     * @return the text pieces in order
     */
    public List<TextCode> getTextCodes() {
        return children("TextCode", TextCode::new);
    }
}
