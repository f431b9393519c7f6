/*
 * Assembles OFD packages in memory as ordered maps from entry name to bytes, so tests can change
 * single entries before writing them out. invoice builds the unsigned document, sign appends
 * signatures to that same map, and write zips the map to disk. sign digests every entry present
 * when it runs, so any entry changed afterwards no longer matches its reference. The same zip
 * helper also packs each seal's own appearance document, which is embedded in the seal file.
 */
package com.zendanix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Builds the invoice OFD packages that the tests read: two pages over a template with a path, a
 * text, a JB2 and a PNG image, the attachment original_invoice.xml, and a seal signature made
 * with a new SM2 key and a self-signed certificate. Lengths are in millimetres.
 */
public class OfdFixture {
    /**
     * Passed by tests as the References' CheckMethod when they want a package that verifies; sign
     * always computes SM3 digests whatever method name it is given.
     */
    public static final String SM3 = "1.2.156.10197.1.401";
    /**
     * Entry name of the invoice XML; tests replace, remove or move this key to vary the
     * attachment.
     */
    public static final String ATTACHMENT = "Doc_0/Attachs/original_invoice.xml";
    /**
     * Handed explicitly to each getInstance and signer builder call, so the SM3, sm2p256v1 and
     * SM3withSM2 algorithms are taken from this provider instance.
     */
    private static final Provider BC = new BouncyCastleProvider();

    /**
     * @return the entries of an unsigned invoice package, by name
     */
    public static Map<String, byte[]> invoice() throws IOException {
        // LinkedHashMap keeps insertion order, which fixes both the order of ZIP entries and the
        // order of References in each signature.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // The Signatures path is listed even though the unsigned package has no such entry yet;
        // sign creates it.
        put(entries, "OFD.xml", "OFD", "<ofd:DocBody><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot>"
                + "<ofd:Signatures>Doc_0/Signs/Signatures.xml</ofd:Signatures></ofd:DocBody>");
        // Pages get IDs 1 and 3 and the template ID 2, which each page's Template element refers
        // to; one test renumbers page 3 to change hash ordering.
        put(entries, "Doc_0/Document.xml", "Document", "<ofd:CommonData>"
                + "<ofd:PublicRes>PublicRes.xml</ofd:PublicRes><ofd:DocumentRes>DocumentRes.xml</ofd:DocumentRes>"
                + "<ofd:TemplatePage ID=\"2\" BaseLoc=\"Tpls/Tpl_0/Content.xml\"/></ofd:CommonData><ofd:Pages>"
                + "<ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                + "<ofd:Page ID=\"3\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages>");
        put(entries, "Doc_0/PublicRes.xml", "Res", "<ofd:Fonts><ofd:Font ID=\"5\" FontName=\"DejaVu Sans\"/></ofd:Fonts>");
        put(entries, "Doc_0/DocumentRes.xml", "Res", "<ofd:MultiMedias>"
                + "<ofd:MultiMedia ID=\"6\" Format=\"JB2\"><ofd:MediaFile>image_6.jb2</ofd:MediaFile></ofd:MultiMedia>"
                + "<ofd:MultiMedia ID=\"7\" Format=\"PNG\"><ofd:MediaFile>image_7.png</ofd:MediaFile></ofd:MultiMedia>"
                + "</ofd:MultiMedias>");
        // Loaded from the test classpath; if the resource is missing, getResourceAsStream returns
        // null and readAllBytes throws NullPointerException. Stored under Doc_0/Res although
        // DocumentRes.xml names only the bare file.
        entries.put("Doc_0/Res/image_6.jb2", OfdFixture.class.getResourceAsStream("/image.jb2").readAllBytes());
        // A solid green 8x8 raster, so any sample inside its 40 10 20 20 box can be checked for
        // exact green.
        BufferedImage green = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = green.getGraphics();
        graphics.setColor(Color.GREEN);
        graphics.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(green, "png", png);
        entries.put("Doc_0/Res/image_7.png", png.toByteArray());
        // The template draws a horizontal line at y 130 mm across the page; the null color means
        // no StrokeColor element is written.
        put(entries, "Doc_0/Tpls/Tpl_0/Content.xml", "Page", layer(path("0 0 210 140", "M 10 130 L 200 130", null)));
        // The blue line's box starts at 100,60, so M 5 15 L 45 15 runs from x 105 to 145 at y 75.
        // DeltaX g 3 5 gives three 5 mm gaps between the four glyphs of ABCD. The JB2 image has a
        // CTM, the PNG image has none.
        put(entries, "Doc_0/Pages/Page_0/Content.xml", "Page", "<ofd:Template TemplateID=\"2\"/>"
                + "<ofd:Area><ofd:PhysicalBox>0 0 210 140</ofd:PhysicalBox></ofd:Area>"
                + layer(path("100 60 50 30", "M 5 15 L 45 15", "0 0 255")
                + "<ofd:TextObject Boundary=\"20 40 80 10\" Font=\"5\" Size=\"5\"><ofd:FillColor Value=\"0 0 0\"/>"
                + "<ofd:TextCode X=\"0\" Y=\"5\" DeltaX=\"g 3 5\">ABCD</ofd:TextCode></ofd:TextObject>"
                + "<ofd:ImageObject ResourceID=\"6\" Boundary=\"10 10 20 20\" CTM=\"20 0 0 20 0 0\"/>"
                + "<ofd:ImageObject ResourceID=\"7\" Boundary=\"40 10 20 20\"/>"));
        // The second page has only a template reference and an empty layer, with no Area of its
        // own.
        put(entries, "Doc_0/Pages/Page_1/Content.xml", "Page", "<ofd:Template TemplateID=\"2\"/>" + layer(""));
        // Starts with an empty Note; parse tests overwrite this entry with a long one.
        entries.put(ATTACHMENT, invoiceXml("").getBytes(StandardCharsets.UTF_8));
        return entries;
    }

    /**
     * @param note the invoice's Note
     * @return original_invoice.xml with two goods lines
     */
    public static String invoiceXml(String note) {
        // The second goods line reuses this text with only the item name changed, so both lines
        // share price, amount and tax.
        String goods = "<GoodsInfo><Item>*服务*咨询费</Item><Price>100</Price><Quantity>1</Quantity>"
                + "<Amount>100.00</Amount><TaxScheme>6%</TaxScheme><TaxAmount>6.00</TaxAmount></GoodsInfo>";
        // note is inserted without escaping, so callers must pass text free of XML markup
        // characters. TaxControlCode holds spaces and escaped angle brackets for the parser to
        // clean up.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><EInvoice><InvoiceCode>012001900111</InvoiceCode>"
                + "<InvoiceNo>12345678</InvoiceNo><IssueDate>2020年01月02日</IssueDate>"
                + "<TaxControlCode>03 12 &lt;&gt;45</TaxControlCode><Note>" + note + "</Note>"
                + "<TaxInclusiveTotalAmount>212.00</TaxInclusiveTotalAmount>"
                + "<Buyer><BuyerName>买方公司</BuyerName><BuyerTaxID>91110000X</BuyerTaxID></Buyer>"
                + "<Seller><SellerName>卖方公司</SellerName><SellerTaxID>91310000Y</SellerTaxID></Seller>"
                + "<GoodsInfos>" + goods + goods.replace("咨询费", "培训费") + "</GoodsInfos></EInvoice>";
    }

    /**
     * Adds the next signature Sign_n to the package: references every file but Signatures.xml
     * with its SM3 digest, and stores a DER seal file that holds the seal's appearance OFD (a red
     * vertical line 20 - 10n mm from its left edge) on page 1 at "150 - 50n 10 40 40".
     *
     * @param relative     BaseLoc of the signature relative to the Signatures folder, with a Seal
     *                     element; otherwise from /Doc_0, with the SignedValue as seal file
     * @param checkMethod  the References' CheckMethod
     * @param expired      the certificate's validity period is over
     */
    public static void sign(Map<String, byte[]> entries, boolean relative, String checkMethod, boolean expired)
            throws Exception {
        // n is the first index with no Signature.xml yet, so repeated calls produce Sign_0, Sign_1
        // and so on; after one call the next n is 1.
        int n = 0;
        while (entries.containsKey("Doc_0/Signs/Sign_" + n + "/Signature.xml")) {
            n++;
        }
        StringBuilder refs = new StringBuilder();
        StringBuilder list = new StringBuilder();
        // The list is rebuilt for all signatures 0 to n because Signatures.xml is replaced on each
        // call; IDs start at 1.
        for (int i = 0; i <= n; i++) {
            list.append("<ofd:Signature ID=\"").append(i + 1).append("\" BaseLoc=\"")
                    .append(relative ? "" : "/Doc_0/Signs/").append("Sign_").append(i).append("/Signature.xml\"/>");
        }
        // Removed before digesting, so the References cover every other entry, including earlier
        // signatures' files, but never the list, which changes with each new signature.
        entries.remove("Doc_0/Signs/Signatures.xml");
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SM3", BC).digest(entry.getValue()));
            // FileRef gets a leading slash, so each path is absolute from the package root.
            refs.append("<ofd:Reference FileRef=\"/").append(entry.getKey()).append("\"><ofd:CheckValue>")
                    .append(digest).append("</ofd:CheckValue></ofd:Reference>");
        }
        // Absolute mode names the signed value by its full path; relative mode leaves it as a bare
        // file name beside Signature.xml.
        String dir = relative ? "" : "/Doc_0/Signs/Sign_" + n + "/";
        put(entries, "Doc_0/Signs/Signatures.xml", "Signatures", list.toString());
        // The stamp moves 50 mm left per signature: n 0 gives x 150 and n 1 gives x 100, each box
        // 40 mm wide, so seals don't overlap.
        put(entries, "Doc_0/Signs/Sign_" + n + "/Signature.xml", "Signature", "<ofd:SignedInfo>"
                + "<ofd:References CheckMethod=\"" + checkMethod + "\">" + refs + "</ofd:References>"
                + "<ofd:StampAnnot ID=\"1\" PageRef=\"1\" Boundary=\"" + (150 - 50 * n) + " 10 40 40\"/>"
                + (relative ? "<ofd:Seal><ofd:BaseLoc>SignedValue.dat</ofd:BaseLoc></ofd:Seal>" : "")
                + "</ofd:SignedInfo><ofd:SignedValue>" + dir + "SignedValue.dat</ofd:SignedValue>");

        // The seal appearance is itself a minimal single-page OFD of 40 by 40 mm.
        Map<String, byte[]> seal = new LinkedHashMap<>();
        put(seal, "OFD.xml", "OFD", "<ofd:DocBody><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody>");
        put(seal, "Doc_0/Document.xml", "Document", "<ofd:CommonData/>"
                + "<ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/></ofd:Pages>");
        // The red line shifts 10 mm left per signature, so the stamp boxes at 150 and 100 put it
        // at x 170 and 110 on the page.
        put(seal, "Doc_0/Pages/Page_0/Content.xml", "Page", "<ofd:Area><ofd:PhysicalBox>0 0 40 40</ofd:PhysicalBox>"
                + "</ofd:Area>" + layer(path("0 0 40 40", "M " + (20 - 10 * n) + " 2 L " + (20 - 10 * n) + " 38", "255 0 0")));
        // A new key pair is generated for every signature.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair keys = generator.generateKeyPair();
        long day = 86_400_000L;
        // Expired shifts the reference time back two days, so validity runs from three days ago to
        // one day ago; otherwise it spans yesterday to tomorrow.
        long now = System.currentTimeMillis() - (expired ? 2 * day : 0);
        X500Name name = new X500Name("CN=Seal");
        // Self-signed: issuer and subject are the same name, the serial is 1, and it is signed
        // with the private key it certifies.
        byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - day), new Date(now + day),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC)
                .build(keys.getPrivate())).getEncoded();
        // The zipped seal OFD wrapped in a one-element sequence; its DER encoding is exactly the
        // data that gets signed.
        DERSequence content = new DERSequence(new DEROctetString(zip(seal)));
        Signature signer = Signature.getInstance("SM3withSM2", BC);
        signer.initSign(keys.getPrivate());
        signer.update(content.getEncoded());
        // The seal file is a sequence of the signed content, the certificate bytes, an algorithm
        // OID and the raw signature; its last byte lies inside the signature bit string.
        entries.put("Doc_0/Signs/Sign_" + n + "/SignedValue.dat", new DERSequence(new ASN1Encodable[]{content,
                new DEROctetString(cert), new ASN1ObjectIdentifier("1.2.156.10197.1.501"),
                new DERBitString(signer.sign())}).getEncoded());
    }

    /**
     * @return the file, written as a ZIP of the entries
     */
    public static File write(Path file, Map<String, byte[]> entries) throws IOException {
        // Overwrites an existing file at the same path, which tests rely on when they reuse a
        // name.
        return Files.write(file, zip(entries)).toFile();
    }

    /**
     * Entries are written in map order. Closing the ZipOutputStream in try-with-resources writes
     * the central directory before the bytes are read.
     */
    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Wraps body in an XML declaration and an ofd-prefixed root element bound to the OFD
     * namespace, encoded as UTF-8.
     */
    private static void put(Map<String, byte[]> entries, String name, String root, String body) {
        entries.put(name, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:" + root
                + " xmlns:ofd=\"http://www.ofdspec.org/2016\">" + body + "</ofd:" + root + ">")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every layer made here gets ID 9, inside a single Content element.
     */
    private static String layer(String objects) {
        return "<ofd:Content><ofd:Layer ID=\"9\">" + objects + "</ofd:Layer></ofd:Content>";
    }

    /**
     * LineWidth is fixed at 2; a null color omits StrokeColor, and the tests then expect the line
     * in black.
     */
    private static String path(String boundary, String data, String color) {
        return "<ofd:PathObject Boundary=\"" + boundary + "\" LineWidth=\"2\">"
                + (color == null ? "" : "<ofd:StrokeColor Value=\"" + color + "\"/>")
                + "<ofd:AbbreviatedData>" + data + "</ofd:AbbreviatedData></ofd:PathObject>";
    }
}
