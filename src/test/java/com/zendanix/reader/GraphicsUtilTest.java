/*
 * Checks the coordinate helpers on a 200 by 200 raster: how a millimetre boundary and CTM become a
 * clipped, translated Graphics2D at a given scale, and how delta and colour strings are parsed.
 */
package com.zendanix.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphicsUtilTest {
    private final Graphics page = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics();

    @Test
    void createGraphics2DTranslatesAndClipsToTheBoundaryThenAppliesTheCtm() {
        // Both a real null and the literal string null must mean no CTM.
        for (String noCtm : new String[]{null, "null"}) {
            Graphics2D graphics = GraphicsUtil.createGraphics2D(page, "10 20 30 40", noCtm, 2);
            // At scale 2 the boundary 10 20 30 40 becomes origin 20,40 and size 60 by 80.
            assertEquals(new Rectangle(0, 0, 60, 80), graphics.getClipBounds());
            assertEquals(AffineTransform.getTranslateInstance(20, 40), graphics.getTransform());
        }

        Graphics2D graphics = GraphicsUtil.createGraphics2D(page, "10 20 30 40", "2 0 0 3 1 1", 2);
        // The CTM's 1,1 offset is scaled too, giving 22,42, followed by its 2 and 3 scale factors.
        AffineTransform expected = AffineTransform.getTranslateInstance(22, 42);
        expected.scale(2, 3);
        assertEquals(expected, graphics.getTransform());
    }

    @Test
    void splitDeltaRepeatsTheValueOfAGroupAndCastColorReadsRgb() {
        assertEquals(List.of(1.0, 2.5, 2.5, 2.5, 4.0), GraphicsUtil.splitDelta("1 g 3 2.5 4"));
        assertEquals(new Color(255, 128, 0), GraphicsUtil.castColor("255 128 0"));
    }
}
