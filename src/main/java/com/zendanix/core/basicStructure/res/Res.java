package com.zendanix.core.basicStructure.res;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Loc;

import java.util.List;

import org.dom4j.Element;

/**
 * A resource file (DocumentRes or PublicRes).
 */
public class Res extends OFDElement {
    public Res(Element element) {
        super(element);
    }

    /**
     * @return the folder of the resources' files, or null
     */
    public ST_Loc getBaseLoc() {
        return ST_Loc.of(attr("BaseLoc"));
    }

    /**
     * @return each group of resources (Fonts, MultiMedias, ...)
     */
    public List<OFDResource> getResources() {
        return children(null, OFDResource::new);
    }
}
