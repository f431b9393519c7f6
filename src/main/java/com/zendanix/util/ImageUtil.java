/*
 * Renders an OFD file as one PNG image, written beside the source file, and returns the image
 * path.
 */
package com.zendanix.util;

import com.zendanix.config.OfdImageConfig;
import com.zendanix.reader.ImageDrawUtil;
import com.zendanix.reader.OfdModel;
import com.zendanix.reader.OfdModelUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtil {
    private final static Logger log = LoggerFactory.getLogger(ImageUtil.class);

    public static String toImage(File ofdFile, boolean total) {
        log.info("OFD转图片开始，OFD文件：{}", ofdFile.getPath());
        String ofdFileName = ofdFile.getName();
        // The last three characters of the name are cut off and the PNG suffix is appended, so
        // "a.ofd" becomes "a." followed by that suffix.
        String pngPath = new File(ofdFile.getParentFile(), ofdFileName.substring(0, ofdFileName.length() - 3) + OfdImageConfig.PNG).getPath();
        try {
            OfdModel ofdModel = OfdModelUtil.getOfdModel(ofdFile);
            // With a null model nothing is written, yet the computed path is still returned.
            if (ofdModel != null) {
                BufferedImage bufferedImage = ImageDrawUtil.convertAsSingleImage(OfdImageConfig.DPI, ofdModel, total);
                ImageIO.write(bufferedImage, OfdImageConfig.PNG, new File(pngPath));
                log.info("OFD转图片结束，图片地址：{}", pngPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("OFD转图片异常，异常信息：{}", e);
            // Any failure makes the method return an empty string instead of a path.
            pngPath = "";
        }

        return pngPath;
    }

}
