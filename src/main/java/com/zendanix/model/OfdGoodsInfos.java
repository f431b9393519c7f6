/*
 * Holds one goods line of an invoice as plain strings, with the invoice code and number repeated
 * on each line.
 */
package com.zendanix.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class OfdGoodsInfos {
    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 发票代码加发票号码
     */
    private String uuid;
    /**
     * 项目名称
     */
    private String item;
    /**
     * 规格型号
     */
    private String specification;
    /**
     * 单位
     */
    private String measurementDimension;
    /**
     * 单价
     */
    private String price;
    /**
     * 数量
     */
    private String quantity;
    /**
     * 金额
     */
    private String amount;
    /**
     * 税率
     */
    private String taxScheme;
    /**
     * 税额
     */
    private String taxAmount;
}
