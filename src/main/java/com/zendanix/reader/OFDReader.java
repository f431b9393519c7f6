/*
 * Unpacks an OFD package into a new temporary folder and reads its XML parts on demand. The
 * constructor parses the DocBody of OFD.xml and the Document.xml that it names. Later calls
 * resolve package locations against the work folder or the document's folder, parse the file again
 * on each call, and return model wrappers. Resources, signature lists, signature files and pages
 * all go through the read helper, which rethrows XML errors as ErrorPathException. close deletes
 * the folder, so every call that reads files must come before it.
 */
package com.zendanix.reader;

import cn.hutool.core.util.ZipUtil;

import com.zendanix.core.basicStructure.pageObj.Page;
import com.zendanix.core.basicStructure.res.Res;
import com.zendanix.core.basicType.ST_ID;
import com.zendanix.core.basicType.ST_Loc;
import com.zendanix.core.signatures.Signatures;
import com.zendanix.core.signatures.sig.Signature;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 读取一个OFD文件：解压到临时工作目录，再读取其中的XML
 */
public class OFDReader {
    /**
     * Root of the unpacked package; locations starting with a slash resolve against it, and close
     * deletes it.
     */
    private final Path workDir;
    private final Element docBody;
    /**
     * Folder that holds Document.xml; relative page and resource locations resolve against it.
     */
    private final Path docDir;
    private final Element document;

    /**
     * 解压OFD文件，读取OFD.xml的DocBody和文档的Document.xml
     *
     * @param ofdFile OFD文件，也可以是内嵌外观OFD的印章文件
     * @throws IOException 文件不是ZIP或无法解压
     */
    public OFDReader(Path ofdFile) throws IOException {
        // ZipFile 也能找到嵌在其它字节中的ZIP
        try (ZipFile zipFile = new ZipFile(ofdFile.toFile())) {
            // The ZIP is opened before the folder is created, so a file that cannot be opened as a
            // ZIP leaves no folder behind.
            workDir = Files.createTempDirectory("ofd-");
            ZipUtil.unzip(zipFile, workDir.toFile());
        }
        // Only the DocBody element of OFD.xml is kept: it supplies DocRoot here and the Signatures
        // entry later.
        docBody = read(workDir.resolve("OFD.xml")).element("DocBody");
        // Example: DocRoot "Doc_0/Document.xml" resolves to workDir/Doc_0/Document.xml, which
        // makes docDir workDir/Doc_0.
        Path docRoot = resolve(workDir, docBody.elementTextTrim("DocRoot"));
        docDir = docRoot.getParent();
        document = read(docRoot);
    }

    public Path getWorkDir() {
        return workDir;
    }

    /**
     * @return 文档多媒体文件所在的目录
     */
    public String getImagePath() {
        ST_Loc baseLoc = getRes().getBaseLoc();
        // Example: BaseLoc "Res" gives docDir/Res, while a BaseLoc starting with "/" resolves from
        // workDir instead.
        return (baseLoc == null ? docDir : resolve(docDir, baseLoc.getLoc())).toString();
    }

    /**
     * @return 文档资源（DocumentRes），未声明时为空资源
     */
    public Res getRes() {
        return res("DocumentRes");
    }

    /**
     * @return 公共资源（PublicRes），未声明时为空资源
     */
    public Res getPublicRes() {
        return res("PublicRes");
    }

    /**
     * @return 是否声明了签名列表
     */
    public boolean hasSignature() {
        return getDefaultDocSignaturesPath() != null;
    }

    /**
     * @return OFD.xml声明的签名列表，没有时为null
     */
    public Signatures getDefaultSignatures() {
        ST_Loc loc = getDefaultDocSignaturesPath();
        return loc == null ? null : new Signatures(read(resolve(workDir, loc.getLoc())));
    }

    /**
     * @return 签名列表文件在包内的绝对位置，如 "/Doc_0/Signs/Signatures.xml"，没有时为null
     */
    public ST_Loc getDefaultDocSignaturesPath() {
        String loc = docBody.elementTextTrim("Signatures");
        // Adds a leading slash so that a relative entry such as "Doc_0/Signs/Signatures.xml"
        // becomes package-absolute and resolve uses workDir.
        return loc == null ? null : new ST_Loc(loc.startsWith("/") ? loc : "/" + loc);
    }

    /**
     * @param loc 签名文件在包内的绝对位置
     * @return 签名文件
     */
    public Signature getSignature(ST_Loc loc) {
        return new Signature(read(resolve(workDir, loc.getLoc())));
    }

    /**
     * @return 文档的所有模板页
     */
    public List<PageInfo> getTemplatePages() {
        return pages(document.element("CommonData").elements("TemplatePage"));
    }

    /**
     * @return 文档的所有页，按顺序
     */
    public List<PageInfo> getPageInfoList() {
        return pages(document.element("Pages").elements("Page"));
    }

    /**
     * @param n 页码，从1开始
     * @return 第n页
     */
    public PageInfo getPageInfo(int n) {
        // subList limits parsing to a single page; an n below 1 or above the page count throws
        // IndexOutOfBoundsException.
        return pages(document.element("Pages").elements("Page").subList(n - 1, n)).get(0);
    }

    /**
     * @param n 页码，从1开始
     * @return 第n页的内容
     */
    public Page getPage(int n) {
        return getPageInfo(n).getObj();
    }

    /**
     * 删除工作目录
     *
     * @throws IOException 删除失败
     */
    public void close() throws IOException {
        // The existence check makes a second close call do nothing.
        if (Files.exists(workDir)) {
            FileUtils.deleteDirectory(workDir.toFile());
        }
    }

    private Res res(String name) {
        String loc = document.element("CommonData").elementTextTrim(name);
        // When CommonData names no such file, a new empty Res element is wrapped, so getBaseLoc
        // returns null and getResources returns an empty list.
        return new Res(loc == null ? DocumentHelper.createElement("Res") : read(resolve(docDir, loc)));
    }

    private List<PageInfo> pages(List<Element> elements) {
        List<PageInfo> pages = new ArrayList<>();
        for (Element element : elements) {
            // Each page's BaseLoc resolves against docDir, and its content file is parsed at once,
            // so listing the pages reads every page file.
            Page page = new Page(read(resolve(docDir, element.attributeValue("BaseLoc"))));
            pages.add(new PageInfo(ST_ID.of(element.attributeValue("ID")), page));
        }
        return pages;
    }

    /**
     * 以"/"开头的位置相对于包的根目录，其余相对于base
     */
    private Path resolve(Path base, String loc) {
        // Example: "/Doc_0/Pages/Page_0/Content.xml" drops the slash and resolves under workDir,
        // while "Pages/Page_0/Content.xml" resolves under base.
        return loc.startsWith("/") ? workDir.resolve(loc.substring(1)) : base.resolve(loc);
    }

    private static Element read(Path file) {
        try {
            return SAXReader.createDefault().read(file.toFile()).getRootElement();
        } catch (DocumentException e) {
            // Rethrows with the file path in front of the parser's message.
            throw new ErrorPathException(file + ": " + e.getMessage());
        }
    }
}
