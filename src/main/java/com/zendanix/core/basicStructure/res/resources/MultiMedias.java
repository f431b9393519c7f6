/*
 * Rewraps a resource file's MultiMedias group element so that its MultiMedia children can be
 * listed as media resources.
 */
package com.zendanix.core.basicStructure.res.resources;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.res.CT_MultiMedia;
import com.zendanix.core.basicStructure.res.OFDResource;

import java.util.List;

/**
 * The MultiMedias group of a resource file.
 */
public class MultiMedias extends OFDElement {
    public MultiMedias(OFDResource resource) {
        super(resource);
    }

    /**
     * Keeps document order and is empty when the group has no MultiMedia child.
     */
    public List<CT_MultiMedia> getMultiMedias() {
        return children("MultiMedia", CT_MultiMedia::new);
    }
}
