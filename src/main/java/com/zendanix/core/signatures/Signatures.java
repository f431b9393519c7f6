/*
 * Wraps the root of the signature list file and lists its Signature entries in document order, or
 * an empty list when there are none.
 */
package com.zendanix.core.signatures;

import com.zendanix.core.OFDElement;

import java.util.List;

import org.dom4j.Element;

/**
 * The document's list of signatures (Signatures.xml).
 */
public class Signatures extends OFDElement {
    public Signatures(Element element) {
        super(element);
    }

    public List<Signature> getSignatures() {
        return children("Signature", Signature::new);
    }
}
