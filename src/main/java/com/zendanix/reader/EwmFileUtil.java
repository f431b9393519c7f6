/*
 * Loads embedded images for page rendering. readImageFile decodes a stream, using the pdfbox JBIG2
 * reader for the JB2 format and ImageIO for everything else. imageFile finds an image by recursive
 * search under a directory.
 */
package com.zendanix.reader;

import cn.hutool.core.io.FileUtil;

import com.zendanix.config.OfdImageConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.jbig2.JBIG2ImageReader;
import org.apache.pdfbox.jbig2.JBIG2ImageReaderSpi;
import org.apache.pdfbox.jbig2.io.DefaultInputStreamFactory;

public class EwmFileUtil {

    /**
     * read image file
     *
     * @param format image format
     * @param inputStream file input stream
     * @return bufferedImage
     * @throws IOException IO异常
     */
    public static BufferedImage readImageFile(String format, InputStream inputStream) throws IOException {
        BufferedImage image = null;
        ImageInputStream imageInputStream = null;
        try {
            // The format comparison ignores case. JBIG2 data is wrapped in an ImageInputStream,
            // and only the first image, index 0, is read.
            if (OfdImageConfig.JB2.equalsIgnoreCase(format)) {
                int imageIndex = 0;
                DefaultInputStreamFactory inputStreamFactory = new DefaultInputStreamFactory();
                imageInputStream = inputStreamFactory.getInputStream(inputStream);
                JBIG2ImageReader imageReader = new JBIG2ImageReader(new JBIG2ImageReaderSpi());
                imageReader.setInput(imageInputStream);
                image = imageReader.read(imageIndex, imageReader.getDefaultReadParam());
            } else {
                image = ImageIO.read(inputStream);
            }
        } catch (Exception e) {
            // Decode failures are printed and swallowed, so the method returns null; ImageIO.read
            // also returns null when no registered reader recognises the data.
            e.printStackTrace();
        }finally {
            // The caller's stream is closed here in every case, even after a failure, and an
            // IOException from close propagates.
            if (inputStream != null) {
                inputStream.close();
            }
            if (imageInputStream != null) {
                imageInputStream.close();
            }
        }
        return image;
    }

    /**
     * 在目录下查找图片文件
     * @param path  路径
     * @param imageName 图片名称
     * @return 文件地址
     */
    public static String imageFile(String path , String imageName) {
        // 使用hutool提供的loopFiles方法递归获取文件夹下所有文件
        String imagePath = "";
        // Returns the first file whose full path contains imageName as a substring, so "a.png"
        // also matches "ba.png"; an empty string means nothing matched.
        List<File> files = FileUtil.loopFiles(path);
        for (File file : files) {
            if (file.getPath().contains(imageName)) {
                imagePath = file.getPath();
                break;
            }
        }
        return imagePath;
    }

}
