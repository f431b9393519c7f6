package com.zendanix.core.basicStructure.pageObj;

import com.zendanix.core.OFDElement;
import com.zendanix.core.basicStructure.doc.CT_PageArea;

import org.dom4j.Element;

/**
 * A page or template page's content file.
 */
public class Page extends OFDElement {
    public Page(Element element) {
        super(element);
    }

    /**
     * @return the template that the page is drawn over, or null
     */
    public Template getTemplate() {
        return child("Template", Template::new);
    }

    /**
     * @return the page's area, or null when the page has none
     */
    public CT_PageArea getArea() {
        return child("Area", CT_PageArea::new);
    }

    /**
     * @return the page's content, or null
     */
    public Content getContent() {
        return child("Content", Content::new);
    }
}
