package com.zendanix.core.basicStructure.res.resources;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.res.OFDResource;

/**
 * The CompositeGraphicUnits group of a resource file.
 */
public class CompositeGraphicUnits extends OFDElement {
    public CompositeGraphicUnits(OFDResource resource) {
        super(resource);
    }
}
