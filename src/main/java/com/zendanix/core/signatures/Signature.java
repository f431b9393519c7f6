package com.zendanix.core.signatures;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Loc;

import org.dom4j.Element;

/**
 * An entry of Signatures.xml.
 */
public class Signature extends OFDElement {
    public Signature(Element element) {
        super(element);
    }

    /**
     * @return the location of the signature file, absolute or relative to Signatures.xml
     */
    public ST_Loc getBaseLoc() {
        return ST_Loc.of(attr("BaseLoc"));
    }
}
