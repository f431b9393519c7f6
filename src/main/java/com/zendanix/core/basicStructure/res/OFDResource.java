package com.zendanix.core.basicStructure.res;

import com.zendanix.core.OFDElement;

import org.dom4j.Element;

/**
 * A group of resources in a resource file, named by its element.
 */
public class OFDResource extends OFDElement {
    public OFDResource(Element element) {
        super(element);
    }
}
