package com.zendanix.core.basicStructure.pageObj.layer;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.pageObj.layer.block.ImageObject;
import com.zendanix.core.basicStructure.pageObj.layer.block.PathObject;
import com.zendanix.core.basicStructure.pageObj.layer.block.TextObject;

import java.util.List;

import org.dom4j.Element;

/**
 * A layer of a page's content.
 */
public class CT_Layer extends OFDElement {
    public CT_Layer(Element element) {
        super(element);
    }

    /**
     * @return the layer's objects: a TextObject, PathObject or ImageObject for those elements, a
     * plain PageBlockType for others
     */
    public List<PageBlockType> getPageBlocks() {
        return children(null, element -> {
            switch (element.getName()) {
                case "TextObject":
                    return new TextObject(element);
                case "PathObject":
                    return new PathObject(element);
                case "ImageObject":
                    return new ImageObject(element);
                default:
                    return new PageBlockType(element);
            }
        });
    }
}
