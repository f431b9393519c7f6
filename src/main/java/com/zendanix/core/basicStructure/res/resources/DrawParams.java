package com.zendanix.core.basicStructure.res.resources;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.res.OFDResource;

/**
 * The DrawParams group of a resource file.
 */
public class DrawParams extends OFDElement {
    public DrawParams(OFDResource resource) {
        super(resource);
    }
}
