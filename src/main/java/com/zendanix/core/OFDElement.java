package com.zendanix.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.dom4j.Element;

/**
 * An element of an OFD XML part. The model classes read its attributes, child texts and child
 * elements by local name, so the "ofd:" prefix does not matter.
 */
public class OFDElement {
    private final Element element;

    public OFDElement(Element element) {
        this.element = element;
    }

    /**
     * Wraps the same element as another model object.
     *
     * @param other model object
     */
    public OFDElement(OFDElement other) {
        this(other.element);
    }

    /**
     * @return the element's local name
     */
    public String getName() {
        return element.getName();
    }

    protected String attr(String name) {
        return element.attributeValue(name);
    }

    protected Double number(String name) {
        String value = attr(name);
        return value == null ? null : Double.valueOf(value);
    }

    protected String text() {
        return element.getText();
    }

    protected String text(String name) {
        return element.elementTextTrim(name);
    }

    protected <T> T child(String name, Function<Element, T> type) {
        Element child = element.element(name);
        return child == null ? null : type.apply(child);
    }

    protected <T> List<T> children(String name, Function<Element, T> type) {
        List<T> list = new ArrayList<>();
        for (Element child : name == null ? element.elements() : element.elements(name)) {
            list.add(type.apply(child));
        }
        return list;
    }
}
