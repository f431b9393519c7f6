package com.zendanix.core.pageDescription.color.color;

import com.zendanix.core.OFDElement;

import org.dom4j.Element;

/**
 * A colour (CT_Color).
 */
public class CT_Color extends OFDElement {
    public CT_Color(Element element) {
        super(element);
    }

    /**
     * @return the colour's components, e.g. "255 0 0"
     */
    public String getValue() {
        return attr("Value");
    }
}
