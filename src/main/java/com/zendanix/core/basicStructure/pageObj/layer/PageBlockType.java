package com.zendanix.core.basicStructure.pageObj.layer;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Box;
import com.zendanix.core.pageDescription.color.color.CT_Color;

import org.dom4j.Element;

/**
 * An object of a layer, with its boundary and transformation.
 */
public class PageBlockType extends OFDElement {
    public PageBlockType(Element element) {
        super(element);
    }

    /**
     * @return the object's boundary on the page
     */
    public ST_Box getBoundary() {
        return ST_Box.of(attr("Boundary"));
    }

    /**
     * @return the transformation "a b c d e f", or null
     */
    public String getCTM() {
        return attr("CTM");
    }

    /**
     * @return the stroke colour, or null
     */
    public CT_Color getStrokeColor() {
        return child("StrokeColor", CT_Color::new);
    }
}
