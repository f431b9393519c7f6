/*
 * Renders the pages of a loaded OfdModel into BufferedImages and can stack them into one tall
 * image. convertAsImages draws the first page or every page through drawPage, layering each page
 * over its template. It then overlays seal images from signatures via signImage, and finally
 * closes the model's reader and deletes the sign file's folder, so the model is spent after one
 * call. drawPage orders a page's blocks with drawObjects and hands each one to DrawUtil.
 */
package com.zendanix.reader;

import cn.hutool.core.io.FileUtil;

import com.zendanix.config.OfdImageConfig;
import com.zendanix.core.basicStructure.doc.CT_PageArea;
import com.zendanix.core.basicStructure.pageObj.Content;
import com.zendanix.core.basicStructure.pageObj.Page;
import com.zendanix.core.basicStructure.pageObj.layer.CT_Layer;
import com.zendanix.core.basicStructure.pageObj.layer.PageBlockType;
import com.zendanix.core.basicStructure.pageObj.layer.block.ImageObject;
import com.zendanix.core.basicStructure.pageObj.layer.block.PathObject;
import com.zendanix.core.basicStructure.pageObj.layer.block.TextObject;
import com.zendanix.core.basicType.ST_Box;
import com.zendanix.core.basicType.ST_ID;
import com.zendanix.core.basicType.ST_Loc;
import com.zendanix.core.signatures.Signature;
import com.zendanix.core.signatures.Signatures;
import com.zendanix.core.signatures.sig.SignedInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sun.awt.image.BufferedImageGraphicsConfig;

/**
 * 转换为图片工具类
 */
public class ImageDrawUtil {

    /**
     * convert doc images
     *
     * @param dpi      dpi
     * @param ofdModel ofd model
     * @param total    是否解析所有页
     * @return 拼接后的图片
     */
    public static BufferedImage convertAsSingleImage(int dpi, OfdModel ofdModel, boolean total) {
        BufferedImage image = null;
        try {
            Map<Long, BufferedImage> images = ImageDrawUtil.convertAsImages(dpi, ofdModel, total);
            // The canvas is as wide as the widest page and as tall as all pages combined: pages of
            // 800x600 and 1000x500 give 1000x1100, with the second page drawn at y = 600.
            int width = 0;
            int height = 0;
            if (images != null) {
                for (Long id : images.keySet()) {
                    BufferedImage img = images.get(id);
                    width = Math.max(width, img.getWidth());
                    height += img.getHeight();
                }
            } else {
                return null;
            }
            // With no pages both sizes are zero, which the BufferedImage constructor rejects; the
            // exception is printed below and null is returned.
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());

            int y = 0;
            int x = 0;
            // Iteration follows the LinkedHashMap's insertion order, which is the order the pages
            // were rendered.
            for (Long id : images.keySet()) {
                BufferedImage img = images.get(id);
                // 纵向拼接图片
                g.drawImage(img, x, y, null);

                y += img.getHeight();
            }
            g.dispose();

        } catch (Exception e) {
            // Any failure is printed, and whatever image exists at that point, possibly null, is
            // returned.
            e.printStackTrace();
        }
        return image;
    }

    /**
     * obtain image according to ofd
     *
     * @param dpi      dpi
     * @param ofdModel ofd model
     * @param total    是否解析所有页
     * @return 图片集合
     */
    public static Map<Long, BufferedImage> convertAsImages(int dpi, OfdModel ofdModel, boolean total) {
        OFDReader reader = null;
        File signPath = null;
        Map<Long, BufferedImage> imgMap = new LinkedHashMap<>();
        try {
            // This call owns the reader and closes it in the finally block. Dots per inch are
            // divided by 25.4 mm per inch, so 254 dpi gives 10 pixels per millimetre.
            reader = ofdModel.getReader();

            // 每毫米的像素点
            double dotsPerMm = dpi / 25.4F;

            // 获取模板
            Map<Long, Page> tmpMap = new HashMap<>();
            // Templates are keyed by ID so each page can look up the one it references.
            List<PageInfo> templatePages = reader.getTemplatePages();
            if (templatePages.size() > 0) {
                for (PageInfo templatePage : templatePages) {
                    ST_ID id = templatePage.getId();
                    tmpMap.put(id.getId(), templatePage.getObj());
                }
            }

            // 不解析所有页时，只绘制第一页
            if (!total) {
                // Only page 1 is rendered here. Its map key is the page's own ID, which is the
                // same ID that seals refer to.
                PageInfo pageInfo = reader.getPageInfo(1);
                Page page = pageInfo.getObj();
                // 模板可选
                Long id = page.getTemplate() == null ? null : page.getTemplate().getTemplateID().getRefId().getId();
                // tmpMap.get(null) returns null for a page without a template, so drawPage renders
                // the page alone, opaque and in black.
                BufferedImage image = drawPage(ofdModel, dotsPerMm, false, page, tmpMap.get(id), OfdImageConfig.OFD);
                imgMap.put(pageInfo.getId().getId(), image);
            } else {
                // 获取所有的页
                List<PageInfo> pageInfoList = reader.getPageInfoList();
                for (PageInfo infoPage : pageInfoList) {
                    Page page = infoPage.getObj();
                    Long id = page.getTemplate() == null ? null : page.getTemplate().getTemplateID().getRefId().getId();
                    BufferedImage image = drawPage(ofdModel, dotsPerMm, false, page, tmpMap.get(id), OfdImageConfig.OFD);
                    imgMap.put(infoPage.getId().getId(), image);
                }
            }

            // 图片签章以及ofd电子签章
            signPath = ofdModel.getSignFile();
            // Seals are overlaid only when the document has signatures and the model has a sign
            // file.
            if (reader.hasSignature() && signPath != null) {
                signImage(reader, dotsPerMm, imgMap);
            }

        } catch (Exception e) {
            // Failures are printed, and the map still comes back with any pages drawn before the
            // failure.
            e.printStackTrace();
        } finally {
            try {
                if (signPath != null) {
                    // FileUtil.del removes the whole folder that holds the sign file. This cleanup
                    // and closing the reader happen after success and failure alike.
                    FileUtil.del(signPath.getParent());
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgMap;
    }

    /**
     * For each default signature, resolves its location, renders its seal document as a
     * translucent image and paints it onto the page named by its first stamp annotation.
     */
    private static void signImage(OFDReader reader, double dotsPerMm, Map<Long, BufferedImage> imgMap)
            throws IOException {
        Signatures defaultSignatures = reader.getDefaultSignatures();
        List<Signature> signatures = defaultSignatures.getSignatures();
        for (Signature sign : signatures) {
            ST_Loc baseLoc = sign.getBaseLoc();
            String loc = baseLoc.getLoc();
            // Locations not starting with DOC_0 are treated as relative and prefixed with the
            // folder of the default signatures file. This changes baseLoc itself, which is then
            // used both for the lookup and to find the sign file.
            if (!loc.startsWith(OfdImageConfig.DOC_0)) {
                ST_Loc defaultDocSignaturesPath = reader.getDefaultDocSignaturesPath();
                baseLoc.setLoc(defaultDocSignaturesPath.parent() + File.separator + baseLoc.getLoc());
            }
            SignedInfo sInfo = reader.getSignature(baseLoc).getSignedInfo();
            if (sInfo != null) {
                // Only the first stamp annotation is used, both for the target page and for the
                // seal's boundary.
                Long pageRef = sInfo.getStampAnnots().get(0).getPageRef().getRefId().getId();
                // 签章的ofd不与模板关联，每个签名绘制自己的印章
                OfdModel signModel = OfdModelUtil.getSignModel(OfdModelUtil.getSignFile(reader, baseLoc, loc));
                OFDReader signReader = signModel.getReader();
                // Seal pages have no template and are drawn translucent with type SIGN, so their
                // text is red; the seal reader is closed straight afterwards.
                BufferedImage sealImg = drawPage(signModel, dotsPerMm, true, signReader.getPage(1), null, OfdImageConfig.SIGN);
                signReader.close();
                BufferedImage pageImg = imgMap.get(pageRef);
                // Seals on pages that were not rendered, such as any page after the first when
                // total is false, are skipped.
                if (pageImg != null) {
                    Graphics2D g = GraphicsUtil
                            .createGraphics2D(pageImg.getGraphics(),
                                    String.valueOf(sInfo.getStampAnnots().get(0).getBoundary()),
                                    null, dotsPerMm);
                    // The seal is drawn at the origin of the graphics that createGraphics2D places
                    // at the stamp boundary.
                    g.drawImage(sealImg, 0, 0, null);
                    g.dispose();
                }
            }
        }
    }

    /**
     * Here dpi means pixels per millimetre.
     */
    private static BufferedImage drawPage(OfdModel ofdModel, double dpi, boolean isTransparency, Page page, Page tempPage, String type) {
        OFDReader reader = ofdModel.getReader();
        int width = 0;
        int height = 0;
        try {
            CT_PageArea area = page.getArea();
            if (area != null) {
                ST_Box physicalBox = area.getPhysicalBox();
                // A 210 by 297 box at 10 pixels per millimetre gives 2100 by 2970 pixels, with
                // fractions truncated. Without a page area, a default box of 225 by 140 is used.
                width = (int) (dpi * (physicalBox.getWidth()));
                height = (int) (dpi * physicalBox.getHeight());
            } else {
                // 默认宽高
                width = (int) (dpi * 225);
                height = (int) (dpi * 140);
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g;
            if (isTransparency) {
                // For seals, the RGB image is replaced by a translucent compatible one so
                // unpainted areas stay transparent; drawing then uses DST_ATOP with an extra alpha
                // of 0.7.
                BufferedImageGraphicsConfig config = BufferedImageGraphicsConfig.getConfig(image);
                image = config.createCompatibleImage(image.getWidth(), image.getHeight(), Transparency.TRANSLUCENT);
                g = image.createGraphics();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_ATOP, 0.7f));
            } else {
                // Normal pages get an opaque white background.
                g = image.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
            }

            // The template comes first so the page's own content is drawn on top of it.
            List<Page> pages = new ArrayList<>();
            if (tempPage != null) {
                pages.add(tempPage);
            }
            pages.add(page);

            for (Page pg : pages) {
                List<Object> drawObjects = drawObjects(pg);

                // Path, text and image objects each go to their DrawUtil renderer; any other type
                // is skipped.
                for (Object drawObj : drawObjects) {
                    if (drawObj instanceof PathObject) {
                        PathObject obj = (PathObject) drawObj;
                        DrawUtil.pathObject(g, obj, dpi);
                    } else if (drawObj instanceof TextObject) {
                        TextObject obj = (TextObject) drawObj;
                        DrawUtil.textObject(g, obj, dpi, type, ofdModel);
                    } else if (drawObj instanceof ImageObject) {
                        ImageObject obj = (ImageObject) drawObj;
                        DrawUtil.imageObject(g, obj, dpi, ofdModel);
                    }
                }
            }

            g.dispose();
            return image;
        } catch (Exception e) {
            // Checked failures, such as an IOException from image loading, are rethrown unchecked.
            // In convertAsImages this ends the remaining pages.
            throw new RuntimeException(e);
        }

    }

    /**
     * 绘制所有类型
     *
     * @param pg 页
     * @return 实体对象集合
     */
    public static List<Object> drawObjects(Page pg) {
        List<Object> drawObjects = new ArrayList<>();

        // Each kind gets its own list, which keeps the order in which blocks appear across layers.
        List<TextObject> textObjects = new ArrayList<>();
        List<PathObject> pathObjects = new ArrayList<>();
        List<ImageObject> imageObjects = new ArrayList<>();

        Content content = pg.getContent();
        List<CT_Layer> layers = content.getLayers();

        // 获取图层
        for (CT_Layer ctLayer : layers) {
            for (PageBlockType pageBlockType : ctLayer.getPageBlocks()) {
                // Dispatch is on the block's name string, and the cast relies on that name
                // matching the class; blocks with other names are dropped.
                switch (pageBlockType.getName()) {
                    case "TextObject":
                        textObjects.add((TextObject) pageBlockType);
                        break;
                    case "ImageObject":
                        imageObjects.add((ImageObject) pageBlockType);
                        break;
                    case "PathObject":
                        pathObjects.add((PathObject) pageBlockType);
                        break;
                    default:
                        break;
                }
            }
        }
        // 控制层级
        drawObjects.addAll(pathObjects);
        drawObjects.addAll(textObjects);
        drawObjects.addAll(imageObjects);
        return drawObjects;
    }


}
