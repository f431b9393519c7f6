/*
 * Treats an OFD file as a zip archive. It can pick the entry that holds the invoice data and read
 * one entry as UTF-8 text. Reading an entry closes the archive.
 */
package com.zendanix.util;

import com.zendanix.config.OfdImageConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OfdFile extends ZipFile {
    public OfdFile(File file) throws IOException {
        super(file);
    }

    /**
     * Skips directories and zero-size entries. It returns the first entry whose name contains the
     * invoice marker; otherwise it returns the last non-empty entry seen, or an empty string when
     * there is none.
     */
    public String ofdFileName() {
        String fileName = "";
        try {
            Enumeration<? extends ZipEntry> entries = entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                if (!ze.isDirectory() && ze.getSize() > 0) {
                    fileName = ze.getName();
                    if (fileName.contains(OfdImageConfig.ORIGINAL_INVOICE)) {
                        return fileName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * On any failure the result is an empty string; a missing entry makes getEntry return null,
     * and getInputStream then throws, which is caught.
     */
    public String getTemplateString(String path) throws Exception {
        String content = "";
        InputStream inputStream = null;
        try {
            ZipEntry entry = this.getEntry(path);
            inputStream = this.getInputStream(entry);
            byte[] bytes = inputStream.readAllBytes();
            inputStream.close();
            content = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The archive itself is closed here, so each OfdFile supports only one call to this
            // method.
            this.close();
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return content;
    }
}
