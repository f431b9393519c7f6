/*
 * Constants used when turning OFD documents into images and reading invoice data from them: format
 * and field names, a 300-DPI resolution, paths inside an unpacked OFD archive, and a literal
 * "null" text that parsing treats as absent. As interface fields they are implicitly public,
 * static and final.
 */
package com.zendanix.config;

public interface OfdImageConfig {

    /**
     * OFD转换后的图片格式
     */
    String JB2 = "JB2";
    /**
     * PNG图片格式
     */
    String PNG = "png";
    /**
     * OFD字段
     */
    String OFD = "ofd";
    /**
     * OFD版式文件印章
     */
    String SIGN = "sign";
    /**
     * 图片像素
     */
    int DPI = 300;
    /**
     * ofd解压缩后存储发票的文件夹名称
     */
    String DOC_0 = "/Doc_0";
    /**
     * 解析OFD时，特殊的字符串，解析时为null
     */
    String NULL = "null";
    double POINT = 0.001;
    /**
     * 原始发票的xml名称
     */
    String ORIGINAL_INVOICE = "original_invoice.xml";
    /**
     * 归档的原始发票路径
     */
    String ORIGINAL_INVOICE_PATH = "Doc_0/Attachs/original_invoice.xml";
}
