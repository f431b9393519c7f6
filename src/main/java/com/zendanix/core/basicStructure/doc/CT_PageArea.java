package com.zendanix.core.basicStructure.doc;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Box;

import org.dom4j.Element;

/**
 * A page's area (CT_PageArea).
 */
public class CT_PageArea extends OFDElement {
    public CT_PageArea(Element element) {
        super(element);
    }

    /**
     * @return the page's physical box
     */
    public ST_Box getPhysicalBox() {
        return ST_Box.of(text("PhysicalBox"));
    }
}
