package com.zendanix.core.signatures.range;

import cn.hutool.core.codec.Base64;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_Loc;

import org.dom4j.Element;

/**
 * A file that a signature covers and its digest.
 */
public class Reference extends OFDElement {
    public Reference(Element element) {
        super(element);
    }

    /**
     * @return the file's location in the package
     */
    public ST_Loc getFileRef() {
        return ST_Loc.of(attr("FileRef"));
    }

    /**
     * @return the digest, Base64-decoded
     */
    public byte[] getCheckValue() {
        return Base64.decode(text("CheckValue"));
    }
}
