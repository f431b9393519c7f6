package com.zendanix.reader;

import com.zendanix.config.OfdImageConfig;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GraphicsUtil {

    /**
     * 按边界创建画笔：平移到边界的左上角，裁剪为边界的宽高，再叠加CTM变换
     *
     * @param g        画笔
     * @param boundary 边界 "x y w h"，单位毫米
     * @param ctm      变换矩阵 "a b c d e f"（e、f单位毫米），为null或"null"时不变换
     * @param dpi      每毫米的像素点
     * @return 新的画笔
     */
    public static Graphics2D createGraphics2D(Graphics g, String boundary, String ctm, double dpi) {
        Graphics2D graphics = (Graphics2D) g.create();
        double[] box = numbers(boundary);
        graphics.translate(box[0] * dpi, box[1] * dpi);
        graphics.clipRect(0, 0, (int) (box[2] * dpi), (int) (box[3] * dpi));
        if (ctm != null && !OfdImageConfig.NULL.equals(ctm)) {
            double[] m = numbers(ctm);
            graphics.transform(new AffineTransform(m[0], m[1], m[2], m[3], m[4] * dpi, m[5] * dpi));
        }
        return graphics;
    }

    /**
     * 颜色转换
     *
     * @param value "r g b"，每个分量0-255
     * @return 颜色
     */
    public static Color castColor(String value) {
        double[] rgb = numbers(value);
        return new Color((int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    /**
     * 拆分字符偏移量，"g N v" 表示 v 重复 N 次
     *
     * @param delta DeltaX 或 DeltaY
     * @return 每个字符的偏移量
     */
    public static List<Double> splitDelta(String delta) {
        List<Double> deltas = new ArrayList<>();
        String[] items = delta.trim().split("\\s+");
        for (int i = 0; i < items.length; i++) {
            if ("g".equals(items[i])) {
                int count = Integer.parseInt(items[++i]);
                deltas.addAll(Collections.nCopies(count, Double.parseDouble(items[++i])));
            } else {
                deltas.add(Double.parseDouble(items[i]));
            }
        }
        return deltas;
    }

    private static double[] numbers(String text) {
        return Arrays.stream(text.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
    }
}
