package com.zendanix.core.signatures.range;

import com.zendanix.core.OFDElement;

import java.util.List;

import org.dom4j.Element;

/**
 * The files that a signature covers, with the digest method.
 */
public class References extends OFDElement {
    public References(Element element) {
        super(element);
    }

    /**
     * @return the digest method's OID
     */
    public String getCheckMethod() {
        return attr("CheckMethod");
    }

    public List<Reference> getReferences() {
        return children("Reference", Reference::new);
    }
}
