/*
 * Wraps a signature file's SignedInfo element and gives its seal, its stamp placements and its
 * covered-file references, each read from the element again on every call.
 */
package com.zendanix.core.signatures.sig;

import com.zendanix.core.OFDElement;
import com.zendanix.core.signatures.appearance.Seal;
import com.zendanix.core.signatures.appearance.StampAnnot;
import com.zendanix.core.signatures.range.References;

import java.util.List;

import org.dom4j.Element;

/**
 * What a signature covers and how it appears.
 */
public class SignedInfo extends OFDElement {
    public SignedInfo(Element element) {
        super(element);
    }

    /**
     * @return the seal, or null
     */
    public Seal getSeal() {
        return child("Seal", Seal::new);
    }

    /**
     * Empty when there are no StampAnnot children.
     */
    public List<StampAnnot> getStampAnnots() {
        return children("StampAnnot", StampAnnot::new);
    }

    /**
     * Null when the element has no References child.
     */
    public References getReferences() {
        return child("References", References::new);
    }
}
