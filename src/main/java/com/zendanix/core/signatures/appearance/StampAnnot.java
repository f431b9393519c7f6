package com.zendanix.core.signatures.appearance;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Box;
import com.zendanix.core.basicType.ST_RefID;

import org.dom4j.Element;

/**
 * Where a seal appears: the page and the box on it.
 */
public class StampAnnot extends OFDElement {
    public StampAnnot(Element element) {
        super(element);
    }

    /**
     * @return the ID of the page
     */
    public ST_RefID getPageRef() {
        return ST_RefID.of(attr("PageRef"));
    }

    public ST_Box getBoundary() {
        return ST_Box.of(attr("Boundary"));
    }
}
