/*
 * Pairs the ID of a page or template page from Document.xml with its already parsed content; both
 * are fixed at construction.
 */
package com.zendanix.reader;

import com.zendanix.core.basicStructure.pageObj.Page;
import com.zendanix.core.basicType.ST_ID;

/**
 * 页面（或模板页）的ID及其内容
 */
public class PageInfo {
    private final ST_ID id;
    private final Page obj;

    public PageInfo(ST_ID id, Page obj) {
        this.id = id;
        this.obj = obj;
    }

    public ST_ID getId() {
        return id;
    }

    public Page getObj() {
        return obj;
    }
}
