package com.zendanix.core.signatures.sig;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Loc;

import org.dom4j.Element;

/**
 * A signature file (Signature.xml).
 */
public class Signature extends OFDElement {
    public Signature(Element element) {
        super(element);
    }

    public SignedInfo getSignedInfo() {
        return child("SignedInfo", SignedInfo::new);
    }

    /**
     * @return the location of the signed value file
     */
    public ST_Loc getSignedValue() {
        return ST_Loc.of(text("SignedValue"));
    }
}
