package com.zendanix.core.basicStructure.pageObj;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.pageObj.layer.CT_Layer;

import java.util.List;

import org.dom4j.Element;

/**
 * A page's content: its layers.
 */
public class Content extends OFDElement {
    public Content(Element element) {
        super(element);
    }

    /**
     * @return the layers in order
     */
    public List<CT_Layer> getLayers() {
        return children("Layer", CT_Layer::new);
    }
}
