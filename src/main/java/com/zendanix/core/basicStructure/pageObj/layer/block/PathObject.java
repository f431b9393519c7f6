package com.zendanix.core.basicStructure.pageObj.layer.block;

import com.zendanix.core.basicStructure.pageObj.layer.PageBlockType;

import org.dom4j.Element;

/**
 * A path object.
 */
public class PathObject extends PageBlockType {
    public PathObject(Element element) {
        super(element);
    }

    /**
     * @return the path data ("M x y L x y ..."), or null
     */
    public String getAbbreviatedData() {
        return text("AbbreviatedData");
    }

    /**
     * @return the line width in millimetres, or null
     */
    public Double getLineWidth() {
        return number("LineWidth");
    }
}
