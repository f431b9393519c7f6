/*
 * Parses the invoice attachment of fixture packages with ParseUtil.parseOfd and checks fields,
 * goods lines, a very large attachment, lookup in other folders, and null results when the
 * attachment is missing or malformed. As the assertions show, the second argument enables
 * searching every folder for the file name and the third enables goods lines.
 */
package com.zendanix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zendanix.OfdFixture;
import com.zendanix.model.OfdInvoice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParseUtilTest {
    @TempDir
    Path dir;

    @Test
    void parsesInvoiceFieldsAndGoodsLines() throws Exception {
        File file = OfdFixture.write(dir.resolve("a.ofd"), OfdFixture.invoice());

        OfdInvoice invoice = ParseUtil.parseOfd(file, false, true);
        assertEquals("12345678", invoice.getInvoiceNo());
        // The issue date text is rewritten into dashed form.
        assertEquals("2020-01-02", invoice.getIssueDate());
        // TaxControlCode loses its spaces and its escaped angle brackets come back as plain
        // characters.
        assertEquals("0312<>45", invoice.getMw());
        assertEquals("买方公司", invoice.getBuyerName());
        assertEquals("91310000Y", invoice.getSellerTaxId());
        assertEquals("212.00", invoice.getTaxInclusiveTotalAmount());
        assertEquals(2, invoice.getGoodsInfos().size());
        assertEquals("*服务*培训费", invoice.getGoodsInfos().get(1).getItem());
        assertEquals("6.00", invoice.getGoodsInfos().get(1).getTaxAmount());
        // Each goods line's uuid joins the invoice code and number.
        assertEquals("01200190011112345678", invoice.getGoodsInfos().get(1).getUuid());

        // With goods lines disabled the list is null, not empty.
        assertNull(ParseUtil.parseOfd(file, true, false).getGoodsInfos());
    }

    @Test
    void readsTheWholeOfALargeAttachment() throws Exception {
        StringBuilder note = new StringBuilder();
        // The fixed seed makes the 150000-letter note repeatable; parsing must return it whole.
        Random random = new Random(1);
        while (note.length() < 150_000) {
            note.append((char) ('a' + random.nextInt(26)));
        }
        Map<String, byte[]> entries = OfdFixture.invoice();
        entries.put(OfdFixture.ATTACHMENT, OfdFixture.invoiceXml(note.toString()).getBytes(StandardCharsets.UTF_8));

        OfdInvoice invoice = ParseUtil.parseOfd(OfdFixture.write(dir.resolve("a.ofd"), entries), false, false);
        assertEquals(note.toString(), invoice.getNote());
    }

    @Test
    void findsTheAttachmentByNameOnlyWithEachDirAndGivesNullWithoutIt() throws Exception {
        Map<String, byte[]> entries = OfdFixture.invoice();
        byte[] attachment = entries.remove(OfdFixture.ATTACHMENT);
        // No attachment anywhere yields null.
        assertNull(ParseUtil.parseOfd(OfdFixture.write(dir.resolve("none.ofd"), entries), true, true));

        entries.put("Doc_0/Attachs/1/original_invoice.xml", attachment);
        File moved = OfdFixture.write(dir.resolve("moved.ofd"), entries);
        // At a nested path the attachment is found only when the second argument is true.
        assertNull(ParseUtil.parseOfd(moved, false, true));
        assertEquals("12345678", ParseUtil.parseOfd(moved, true, true).getInvoiceNo());

        // Truncated XML at the expected path yields null rather than an exception.
        entries.put(OfdFixture.ATTACHMENT, "<EInvoice><InvoiceNo>1".getBytes(StandardCharsets.UTF_8));
        assertNull(ParseUtil.parseOfd(OfdFixture.write(dir.resolve("broken.ofd"), entries), false, true));
    }
}
