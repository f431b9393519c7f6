package com.zendanix.core.basicStructure.res.resources;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.res.OFDResource;

/**
 * The ColorSpaces group of a resource file.
 */
public class ColorSpaces extends OFDElement {
    public ColorSpaces(OFDResource resource) {
        super(resource);
    }
}
