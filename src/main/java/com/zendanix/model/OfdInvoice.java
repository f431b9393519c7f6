/*
 * Mutable holder for one invoice read from an OFD file, with codes and dates, buyer and seller
 * details, amounts, goods lines, signers and generated image paths. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString. Amounts are kept as strings, so any arithmetic
 * must parse them first.
 */
package com.zendanix.model;

import lombok.Data;

import java.util.List;

/**
 * The generated equals and hashCode use every field, including the goods list, so changing any
 * field of an instance held in a hash set or map key changes its hash.
 */
@Data
public class OfdInvoice {
    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 开票日期
     */
    private String issueDate;
    /**
     * 校验码
     */
    private String invoiceCheckCode;
    /**
     * 机器编号
     */
    private String machineNo;
    /**
     * 购方名称
     */
    private String buyerName;
    /**
     * 购方纳税人识别号
     */
    private String buyerTaxId;
    /**
     * 购方地址电话
     */
    private String buyerAddrTel;
    /**
     * 购方开户行及账号
     */
    private String buyerFinancialAccount;
    /**
     * 销方名称
     */
    private String sellerName;
    /**
     * 销方纳税人识别号
     */
    private String sellerTaxId;
    /**
     * 销方地址电话
     */
    private String sellerAddrTel;
    /**
     * 销方开户行及账号
     */
    private String sellerFinancialAccount;
    /**
     * 价税合计含税总金额
     */
    private String taxInclusiveTotalAmount;
    /**
     * 备注
     */
    private String note;
    /**
     * 税额合计
     */
    private String taxTotalAmount;
    /**
     * 不含税总金额
     */
    private String taxExclusiveTotalAmount;
    /**
     * 货物信息
     */
    private List<OfdGoodsInfos> goodsInfos;
    /**
     * ofd生成图片地址
     */
    private String pngPath;
    /**
     * Like every field here, this starts as null until its setter is called.
     */
    private String ofgPath;
    /**
     * 密文
     */
    private String mw;
    /**
     * 二维码
     */
    private String ewm;
    /**
     * 开票人
     */
    private String invoiceClerk;
    /**
     * 收款人
     */
    private String payee;
    /**
     * 复核人
     */
    private String checker;
    /**
     * 发票类型
     */
    private String invoiceType;
}
