/*
 * Rewraps a resource file's Fonts group element so that its Font children can be listed as font
 * resources.
 */
package com.zendanix.core.basicStructure.res.resources;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.res.OFDResource;
import com.zendanix.core.text.font.CT_Font;

import java.util.List;

/**
 * The Fonts group of a resource file.
 */
public class Fonts extends OFDElement {
    public Fonts(OFDResource resource) {
        super(resource);
    }

    /**
     * Keeps document order and is empty when the group has no Font child.
     */
    public List<CT_Font> getFonts() {
        return children("Font", CT_Font::new);
    }
}
