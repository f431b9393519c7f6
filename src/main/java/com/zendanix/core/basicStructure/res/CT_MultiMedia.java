package com.zendanix.core.basicStructure.res;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_ID;
import com.zendanix.core.basicType.ST_Loc;

import org.dom4j.Element;

/**
 * A multimedia resource, such as an image.
 */
public class CT_MultiMedia extends OFDElement {
    public CT_MultiMedia(Element element) {
        super(element);
    }

    public ST_ID getID() {
        return ST_ID.of(attr("ID"));
    }

    /**
     * @return the media file, relative to the resource file's BaseLoc
     */
    public ST_Loc getMediaFile() {
        return ST_Loc.of(text("MediaFile"));
    }

    /**
     * @return the media format, e.g. "JB2" or "PNG", or null
     */
    public String getFormat() {
        return attr("Format");
    }
}
