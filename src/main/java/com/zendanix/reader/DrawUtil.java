/*
 * Renders OFD page objects onto a Java2D canvas: vector paths, text runs and embedded images.
 * pathObject, textObject and imageObject each derive a Graphics2D from the caller's graphics via
 * GraphicsUtil.createGraphics2D, using the object's boundary (plus its CTM for paths and text).
 * Each then sets colours or strokes, draws, and disposes of that derived graphics. Path drawing
 * goes through drawObject, which parses the abbreviated path string and tracks a start point and a
 * current point, handing curves to drawBezier. Coordinates are page units multiplied by the dpi
 * argument, which callers in ImageDrawUtil pass as pixels per millimetre.
 */
package com.zendanix.reader;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.zendanix.config.OfdImageConfig;
import com.zendanix.core.basicStructure.pageObj.layer.block.ImageObject;
import com.zendanix.core.basicStructure.pageObj.layer.block.PathObject;
import com.zendanix.core.basicStructure.pageObj.layer.block.TextObject;
import com.zendanix.core.basicStructure.res.CT_MultiMedia;
import com.zendanix.core.basicStructure.res.resources.Fonts;
import com.zendanix.core.basicStructure.res.resources.MultiMedias;
import com.zendanix.core.basicType.ST_Loc;
import com.zendanix.core.basicType.ST_RefID;
import com.zendanix.core.pageDescription.color.color.CT_Color;
import com.zendanix.core.text.TextCode;
import com.zendanix.core.text.font.CT_Font;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless static helpers; each call works only on the graphics and objects passed to it.
 */
public class DrawUtil {

    /**
     * Draw object.
     *
     * @param g              the g
     * @param abbreviatedData the abbreviated data
     * @param dpi            the dpi
     */
    public static void drawObject(Graphics g, String abbreviatedData, double dpi) {
        // sPoint is the subpath start that C closes back to; mPoint is the current pen position,
        // which L, Q and B draw from and then move.
        Point2D.Double sPoint = null;
        Point2D.Double mPoint = null;
        // 用命令的字母分拆字符串
        String[] parts = abbreviatedData.split(" (?=[SMLQBAC])");
        // For "M 0 0 L 10 0 C" the split yields "M 0 0", "L 10 0" and "C". The lookahead keeps
        // each letter at the start of its part, so temps[0] is the command and the following
        // entries are its numbers.
        for (String part : parts) {
            String[] temps = part.split(" ");
            switch (temps[0]) {
                case "S":
                    // 开始点
                    sPoint = new Point2D.Double(Double.parseDouble(temps[1]) * dpi, Double.parseDouble(temps[2]) * dpi);
                    break;
                case "M":
                    // 移动点，开始新的子路径
                    mPoint = new Point2D.Double(Double.parseDouble(temps[1]) * dpi, Double.parseDouble(temps[2]) * dpi);
                    // M also resets the start point, so a later C closes back to this subpath's
                    // first point.
                    sPoint = mPoint;
                    break;
                case "L": {
                    // 画线
                    Point2D.Double lEnd = new Point2D.Double(Double.parseDouble(temps[1]) * dpi,
                            Double.parseDouble(temps[2]) * dpi);
                    // 当前画笔位置应等于mPoint
                    assert mPoint != null;
                    // Coordinates are truncated to whole pixels; the line runs from the current
                    // point, which then moves to the line's end point.
                    g.drawLine((int) mPoint.getX(), (int) mPoint.getY(), (int) lEnd.getX(), (int) lEnd.getY());
                    // 更新画笔位置
                    mPoint = lEnd;
                    break;
                }
                case "Q": {
                    // 贝塞尔 3点
                    Point2D.Double[] points = {mPoint,
                            new Point2D.Double(Double.parseDouble(temps[1]) * dpi, Double.parseDouble(temps[2]) * dpi),
                            new Point2D.Double(Double.parseDouble(temps[3]) * dpi, Double.parseDouble(temps[4]) * dpi),};
                    // points[0] is the current pen position, so the curve continues from where the
                    // previous command ended; the curve's last point becomes the new pen position.
                    drawBezier(g, points);
                    mPoint = points[2];
                    break;
                }
                case "B": {
                    // 贝塞尔 4点
                    Point2D.Double[] points = {mPoint,
                            new Point2D.Double(Double.parseDouble(temps[1]) * dpi, Double.parseDouble(temps[2]) * dpi),
                            new Point2D.Double(Double.parseDouble(temps[3]) * dpi, Double.parseDouble(temps[4]) * dpi),
                            new Point2D.Double(Double.parseDouble(temps[5]) * dpi, Double.parseDouble(temps[6]) * dpi),};
                    drawBezier(g, points);
                    mPoint = points[3];
                    break;
                }
                case "A":
                    break;
                case "C":
                    // 闭合路径：从当前点画线回到起始点
                    assert mPoint != null;
                    // C draws the closing segment but leaves mPoint where it was.
                    g.drawLine((int) mPoint.getX(), (int) mPoint.getY(), (int) sPoint.getX(), (int) sPoint.getY());
                    break;
                // Any unrecognised command letter is ignored and changes neither point.
                default:
                    break;
            }

        }

    }

    /**
     * Samples the curve with de Casteljau's algorithm at parameter steps of OfdImageConfig.POINT
     * and plots a 1x1 oval at each sample instead of joining the samples with lines. The point
     * count is the degree plus one, so three points give a quadratic curve and four give a cubic.
     */
    private static void drawBezier(Graphics g, Point2D.Double[] points) {
        int n = points.length - 1;
        float u = 0;
        // 绘制贝塞尔曲线
        while (u <= 1) {
            // 创建一个与 points 数组相同大小的新数组 p，并将其所有元素的坐标值设置为与原始点相同的值
            Point2D.Double[] p = new Point2D.Double[n + 1];
            // The copy is needed because the reduction below overwrites p in place; working on
            // points directly would corrupt the control points for the next u.
            for (int i = 0; i <= n; i++) {
                p[i] = new Point2D.Double(points[i].x, points[i].y);
            }
            // 进行 Bézier 曲线公式的 n 阶变换
            for (int r = 1; r <= n; r++) {
                // Each round r replaces p[i] with the interpolation of p[i] and p[i+1], leaving n
                // - r + 1 points, so after n rounds p[0] lies on the curve. For
                // (0,0),(10,0),(10,10) at u = 0.5, round one gives (5,0),(10,5) and round two
                // gives (7.5,2.5).
                for (int i = 0; i <= n - r; i++) {
                    p[i].x = (1 - u) * p[i].x + u * p[i + 1].x;
                    p[i].y = (1 - u) * p[i].y + u * p[i + 1].y;
                }
            }

            // 在 Graphics2D 对象中绘制该点（用 drawOval 方法绘制点）
            g.drawOval((int) p[0].x, (int) p[0].y, 1, 1);

            // 更新 u 的值，增加步长，直到 u>1
            u += OfdImageConfig.POINT;
        }

    }

    /**
     * Path Object
     *
     * @param g   Graphics2D对象
     * @param obj path object
     */
    public static void pathObject(Graphics2D g, PathObject obj, double dpi) {
        // 缩放、移动位置
        Graphics2D graphics = GraphicsUtil.createGraphics2D(g, String.valueOf(obj.getBoundary()),
                String.valueOf(obj.getCTM()), dpi);

        // Only the outline is stroked. With empty abbreviated data nothing is drawn, but the
        // derived graphics is still disposed.
        String abbreviatedData = obj.getAbbreviatedData();
        if (BeanUtil.isNotEmpty(abbreviatedData)) {
            // 抗锯齿
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // 设置路径颜色
            graphics.setColor(Color.black);

            // 设置描边颜色
            if (obj.getStrokeColor() != null) {
                // When present, the stroke colour replaces the black default.
                graphics.setColor(GraphicsUtil.castColor(String.valueOf(obj.getStrokeColor().getValue())));
            }

            // 设置线宽
            if (obj.getLineWidth() != null) {
                // Line width is in page units, so it is scaled by dpi like the coordinates;
                // without one, a default of 0.353 units is used.
                graphics.setStroke(new BasicStroke((float) (obj.getLineWidth() * dpi)));
            } else {
                graphics.setStroke(new BasicStroke((float) (0.353 * dpi)));
            }

            DrawUtil.drawObject(graphics, obj.getAbbreviatedData(), dpi);

        }
        graphics.dispose();
    }

    /**
     * Text Object
     *
     * @param g        Graphics2D对象
     * @param obj      text object
     * @param dpi      dpi
     * @param type     类型
     * @param ofdModel ofdModel
     */
    public static void textObject(Graphics2D g, TextObject obj, double dpi, String type, OfdModel ofdModel) {
        // Boundary and CTM are handed over as strings to GraphicsUtil.createGraphics2D, which
        // places the derived graphics for this object.
        String boundary = String.valueOf(obj.getBoundary());
        String ctm = String.valueOf(obj.getCTM());
        Graphics2D graphics = GraphicsUtil.createGraphics2D(g, boundary, ctm, dpi);

        ST_RefID font = obj.getFont();
        Fonts fonts = ofdModel.getFonts();

        if (fonts != null) {
            List<CT_Font> ctFonts = fonts.getFonts();
            for (CT_Font ctFont : ctFonts) {
                // Font IDs are compared numerically with the object's font reference. If several
                // fonts match, the last one set wins; with no match the graphics keeps its current
                // font. Size is scaled by dpi and truncated, e.g. 3.5 units at 10 px/mm gives 35.
                if (Long.parseLong(ctFont.getID().toString()) == Long.parseLong(font.toString())) {
                    graphics.setFont(new Font(ctFont.getFontName(), Font.PLAIN, (int) (obj.getSize() * dpi)));
                }
            }
        }

        // 抗锯齿
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Content drawn with type OFD is black. Any other type, such as seal pages that
        // ImageDrawUtil draws with SIGN, is red.
        if (OfdImageConfig.OFD.equals(type)) {
            graphics.setColor(Color.black);
        } else {
            graphics.setColor(Color.red);
        }

        CT_Color fillColor = obj.getFillColor();

        // 存放一段文字
        for (TextCode textCode : obj.getTextCodes()) {

            // A text code with neither DeltaX nor DeltaY is drawn as one string at its X,Y in the
            // base colour. It skips the shadow pass and the fill or stroke colour.
            if (!BeanUtil.isNotEmpty(textCode.getDeltaX()) && !BeanUtil.isNotEmpty(textCode.getDeltaY())) {
                graphics.drawString(textCode.getText(), (float) (textCode.getX() * dpi),
                        (float) (textCode.getY() * dpi));
                continue;
            }

            // 存放每段字符的偏移量
            List<Double> deltaxs = new ArrayList<>();
            List<Double> deltays = new ArrayList<>();

            // 判断是否有x轴偏移量
            if (BeanUtil.isNotEmpty(textCode.getDeltaX())) {
                // Deltas are per-character advances; when an axis has none, its list stays empty
                // and that axis never moves.
                deltaxs = GraphicsUtil.splitDelta(String.valueOf(textCode.getDeltaX()));
            }
            // 判断是否有y轴偏移量
            if (BeanUtil.isNotEmpty(textCode.getDeltaY())) {
                deltays = GraphicsUtil.splitDelta(String.valueOf(textCode.getDeltaY()));
            }
            // 拆解每个字绘画的位置
            float x = 0f;
            float y = 0f;
            // Offsets accumulate: with X = 10, DeltaX 2 and 3 and text "abc", a is drawn at 10, b
            // at 12 and c at 15. Characters beyond the end of the delta list get no further
            // advance on that axis.
            for (int i = 0; i < textCode.getText().length(); i++) {
                // The text is split per UTF-16 char so that each one can take its own offset.
                String item = textCode.getText().substring(i, i + 1);
                // 先用半透明黑色绘制一次
                graphics.setPaint(new Color(0, 0, 0, 64));
                graphics.drawString(item, (float) ((textCode.getX() + x) * dpi),
                        (float) ((textCode.getY() + y) * dpi));
                // 恢复画笔颜色
                if (OfdImageConfig.OFD.equals(type)) {
                    graphics.setColor(Color.black);
                } else {
                    graphics.setColor(Color.red);
                }

                // When a fill colour exists, the stroke colour takes priority if both are set.
                // Without a fill colour, the base black or red is kept even if a stroke colour is
                // set.
                if (fillColor != null) {
                    CT_Color strokeColor = obj.getStrokeColor();
                    // 设置填充颜色
                    if (strokeColor == null) {
                        graphics.setColor(GraphicsUtil.castColor(String.valueOf(fillColor.getValue())));
                    } else {
                        // 设置描边颜色
                        graphics.setColor(GraphicsUtil.castColor(String.valueOf(obj.getStrokeColor().getValue())));
                    }
                }

                graphics.drawString(item, (float) ((textCode.getX() + x) * dpi),
                        (float) ((textCode.getY() + y) * dpi));

                if (i < deltaxs.size()) {
                    x += deltaxs.get(i);
                }
                if (i < deltays.size()) {
                    y += deltays.get(i);
                }
            }
        }
        graphics.dispose();
    }

    /**
     * Image Object
     *
     * @param g        Graphics2D
     * @param obj      image object
     * @param dpi      dpi
     * @param ofdModel ofdModel
     * @throws IOException IO异常
     */
    public static void imageObject(Graphics2D g, ImageObject obj, double dpi, OfdModel ofdModel) throws IOException {
        // Only the boundary places the image and no CTM is applied; the image is stretched to the
        // derived graphics' clip bounds.
        Graphics2D graphics = GraphicsUtil.createGraphics2D(g, String.valueOf(obj.getBoundary()), null, dpi);

        Long refId = obj.getResourceID().getRefId().getId();
        MultiMedias multiMedias = ofdModel.getMultiMedias();

        if (multiMedias != null) {
            for (CT_MultiMedia multiMedia : multiMedias.getMultiMedias()) {
                Long multiMediaId = multiMedia.getID().getId();
                // 遍历多媒体文件集合，找到与绑定的资源id对应的图片
                if (refId.longValue() == multiMediaId.longValue()) {
                    ST_Loc mediaFile = multiMedia.getMediaFile();
                    // 根据图片格式信息，转换文件的字节流
                    String baseDir = ofdModel.getImgPath() + File.separator;
                    String imagePath = baseDir + mediaFile.getLoc();
                    File imageFile = new File(imagePath);
                    // The direct path is used only when its canonical form stays inside the image
                    // directory and the file exists. Otherwise the directory is searched
                    // recursively by name, and an empty result skips drawing.
                    if (!isInsideDir(new File(baseDir), imageFile) || !FileUtil.exist(imageFile)) {
                        imagePath = EwmFileUtil.imageFile(ofdModel.getImgPath(), mediaFile.getLoc());
                    }
                    if (StrUtil.isNotBlank(imagePath)) {
                        // The stream is closed in readImageFile's finally block, which is why it
                        // is not closed here.
                        InputStream is = new FileInputStream(new File(imagePath));
                        String format = multiMedia.getFormat();
                        BufferedImage mediaImg = EwmFileUtil.readImageFile(format, is);
                        // The image is scaled to the clip's width and height and drawn at the
                        // graphics origin.
                        Rectangle bounds = graphics.getClipBounds();
                        graphics.drawImage(mediaImg.getScaledInstance(bounds.width, bounds.height,
                                Image.SCALE_SMOOTH), 0, 0, null);
                    }

                }
            }
        }
        graphics.dispose();
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links. Appending the
     * separator stops a sibling with a shared prefix from passing: with base /data/img,
     * /data/img/a.png passes, but /data/img2/a.png and /data/img/../x.png do not.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

}
