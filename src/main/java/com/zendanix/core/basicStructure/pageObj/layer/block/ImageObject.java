package com.zendanix.core.basicStructure.pageObj.layer.block;

import com.zendanix.core.basicStructure.pageObj.layer.PageBlockType;
import com.zendanix.core.basicType.ST_RefID;

import org.dom4j.Element;

/**
 * An image object.
 */
public class ImageObject extends PageBlockType {
    public ImageObject(Element element) {
        super(element);
    }

    /**
     * @return the ID of its MultiMedia resource
     */
    public ST_RefID getResourceID() {
        return ST_RefID.of(attr("ResourceID"));
    }
}
