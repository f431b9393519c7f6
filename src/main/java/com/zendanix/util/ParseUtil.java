/*
 * Extracts invoice fields from the invoice XML inside an OFD archive. The archive is opened, the
 * XML entry is chosen and read as text, and it is then parsed with dom4j. Header, buyer and seller
 * fields, plus goods rows if asked for, are copied into an OfdInvoice. Failures at any stage are
 * caught and logged, and null is returned instead of an invoice.
 */
package com.zendanix.util;

import com.zendanix.config.OfdImageConfig;
import com.zendanix.model.OfdGoodsInfos;
import com.zendanix.model.OfdInvoice;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseUtil {
    private final static Logger log = LoggerFactory.getLogger(ParseUtil.class);
    public static OfdInvoice parseOfd(File file, boolean eachDir, boolean detail) {
        OfdInvoice ofdInvoice = null;
        String zipFileName = "";
        try {
            OfdFile ofdFile = new OfdFile(file);
            // With eachDir the entry is searched for by name; otherwise a fixed path inside the
            // archive is used.
            if (eachDir) {
                zipFileName = ofdFile.ofdFileName();
            } else {
                zipFileName = OfdImageConfig.ORIGINAL_INVOICE_PATH;
            }
            ofdInvoice = toOfdInvoice(ofdFile.getTemplateString(zipFileName), detail);
        } catch (Exception e) {
            log.error("OFD本地解析失败，异常:{}", e);
            e.printStackTrace();
        }
        // The log key joins invoice code and number as raw, untrimmed text.
        if (ofdInvoice != null) {
            log.info("OFD本地解析返回 UUID:{}", ofdInvoice.getInvoiceCode()+ofdInvoice.getInvoiceNo());
        }
        return ofdInvoice;
    }

    /**
     * An empty or malformed XML string makes read throw; the exception is caught and null is
     * returned.
     */
    private static OfdInvoice toOfdInvoice(String xmlContent, boolean detail) {
        OfdInvoice ofdInvoice = null;
        try {
            // 禁止加载外部实体
            SAXReader saxReader = new SAXReader();
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = saxReader.read(new StringReader(xmlContent));
            Element rootElement = document.getRootElement();
            // Any exception from field extraction, such as a missing required element, is also
            // caught here and turns into a null result.
            ofdInvoice = xmlToOfdInvoice(rootElement, detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ofdInvoice;
    }

    /**
     * TaxControlCode, Buyer and Seller must exist, since their values are used without null
     * checks; missing optional elements leave the matching fields null.
     */
    private static OfdInvoice xmlToOfdInvoice(Element rootElement, boolean detail) {
        OfdInvoice entity = new OfdInvoice();
        // Invoice code and number are read untrimmed, unlike the other fields.
        entity.setInvoiceCode(rootElement.elementText("InvoiceCode"));
        entity.setInvoiceNo(rootElement.elementText("InvoiceNo"));

        // 开票日期
        String invoiceDate = rootElement.elementTextTrim("IssueDate");
        String date = "";
        if (invoiceDate != null) {
            // Date characters are replaced one by one: "2021年03月05日" becomes "2021-03-05"; a
            // missing IssueDate yields an empty string.
            date = invoiceDate.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "");
        }
        entity.setIssueDate(date.trim());
        entity.setInvoiceCheckCode(rootElement.elementTextTrim("InvoiceCheckCode"));
        entity.setMachineNo(rootElement.elementTextTrim("MachineNo"));
        entity.setTaxInclusiveTotalAmount(rootElement.elementTextTrim("TaxInclusiveTotalAmount"));
        entity.setNote(rootElement.elementTextTrim("Note"));
        entity.setTaxTotalAmount(rootElement.elementTextTrim("TaxTotalAmount"));
        entity.setTaxExclusiveTotalAmount(rootElement.elementTextTrim("TaxExclusiveTotalAmount"));

        // 密文
        entity.setMw(rootElement.elementTextTrim("TaxControlCode").replaceAll(" ", ""));
        // 二维码
        entity.setEwm(rootElement.elementTextTrim("GraphCode"));
        entity.setInvoiceClerk(rootElement.elementTextTrim("InvoiceClerk"));
        entity.setPayee(rootElement.elementTextTrim("Payee"));
        entity.setChecker(rootElement.elementTextTrim("Checker"));

        // 买方
        Element buyer = rootElement.element("Buyer");
        entity.setBuyerName(buyer.elementTextTrim("BuyerName"));
        entity.setBuyerTaxId(buyer.elementTextTrim("BuyerTaxID"));
        entity.setBuyerAddrTel(buyer.elementTextTrim("BuyerAddrTel"));
        entity.setBuyerFinancialAccount(buyer.elementTextTrim("BuyerFinancialAccount"));

        // 卖方
        Element seller = rootElement.element("Seller");
        entity.setSellerName(seller.elementTextTrim("SellerName"));
        entity.setSellerTaxId(seller.elementTextTrim("SellerTaxID"));
        entity.setSellerAddrTel(seller.elementTextTrim("SellerAddrTel"));
        entity.setSellerFinancialAccount(seller.elementTextTrim("SellerFinancialAccount"));


        // Goods rows are parsed only when asked for; otherwise goodsInfos stays unset on the
        // entity.
        if (detail) {
            List<OfdGoodsInfos> goodsInfoList = xmlToOfdGoodsInfo(rootElement);
            entity.setGoodsInfos(goodsInfoList);
        }
        return entity;
    }
    /**
     * Builds one OfdGoodsInfos per GoodsInfo child of GoodsInfos, and that element must exist.
     * Each row repeats the invoice code and number, and its uuid is their plain concatenation,
     * matching the key logged in parseOfd.
     */
    private static List<OfdGoodsInfos> xmlToOfdGoodsInfo(Element rootElement) {

        List<OfdGoodsInfos> goodsInfos = new ArrayList<>();
        OfdGoodsInfos info = null;
        Element goodsInfosElement = rootElement.element("GoodsInfos");
        List<Element> elementList = goodsInfosElement.elements("GoodsInfo");
        for (Element goodsInfo : elementList) {
            info = new OfdGoodsInfos();
            info.setInvoiceCode(rootElement.elementText("InvoiceCode"));
            info.setInvoiceNo(rootElement.elementText("InvoiceNo"));
            info.setUuid(rootElement.elementText("InvoiceCode") + rootElement.elementText("InvoiceNo"));
            info.setItem(goodsInfo.elementTextTrim("Item"));
            info.setSpecification(goodsInfo.elementTextTrim("Specification"));
            info.setMeasurementDimension(goodsInfo.elementTextTrim("MeasurementDimension"));
            info.setPrice(goodsInfo.elementTextTrim("Price"));
            info.setQuantity(goodsInfo.elementTextTrim("Quantity"));
            info.setAmount(goodsInfo.elementTextTrim("Amount"));
            info.setTaxScheme(goodsInfo.elementTextTrim("TaxScheme"));
            info.setTaxAmount(goodsInfo.elementTextTrim("TaxAmount"));
            goodsInfos.add(info);
        }
        return goodsInfos;
    }
}
