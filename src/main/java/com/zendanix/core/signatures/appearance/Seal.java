package com.zendanix.core.signatures.appearance;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Loc;

import org.dom4j.Element;

/**
 * The seal of a signature.
 */
public class Seal extends OFDElement {
    public Seal(Element element) {
        super(element);
    }

    /**
     * @return the location of the seal file
     */
    public ST_Loc getBaseLoc() {
        return ST_Loc.of(text("BaseLoc"));
    }
}
