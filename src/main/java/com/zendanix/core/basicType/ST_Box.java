package com.zendanix.core.basicType;

/**
 * A rectangle "x y w h" in millimetres (ST_Box).
 */
public class ST_Box {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public ST_Box(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * @param text "x y w h", may be null
     * @return the box, or null for no text
     */
    public static ST_Box of(String text) {
        if (text == null) {
            return null;
        }
        String[] values = text.trim().split("\\s+");
        return new ST_Box(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
                Double.parseDouble(values[2]), Double.parseDouble(values[3]));
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + width + " " + height;
    }
}
