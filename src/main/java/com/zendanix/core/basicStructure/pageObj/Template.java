package com.zendanix.core.basicStructure.pageObj;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicType.ST_RefID;

import org.dom4j.Element;

/**
 * A page's reference to its template page.
 */
public class Template extends OFDElement {
    public Template(Element element) {
        super(element);
    }

    /**
     * @return the template page's ID
     */
    public ST_RefID getTemplateID() {
        return ST_RefID.of(attr("TemplateID"));
    }
}
