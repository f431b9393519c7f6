package com.zendanix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendanix.OfdFixture;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilTest {
    /** Pixels per millimetre at 300 dpi. */
    private static final double MM = 300 / 25.4;

    @TempDir
    Path dir;

    @Test
    void drawsFirstOrAllPagesWithTemplateImagesAndSeal() throws Exception {
        Map<String, byte[]> entries = OfdFixture.invoice();
        OfdFixture.sign(entries, false, OfdFixture.SM3, false);
        File file = OfdFixture.write(dir.resolve("invoice.ofd"), entries);
        List<String> tempBefore = tempDirs();

        String png = ImageUtil.toImage(file, false);
        assertEquals(dir.resolve("invoice.png").toString(), png);
        BufferedImage image = ImageIO.read(new File(png));
        assertEquals(2480, image.getWidth());
        assertEquals(1653, image.getHeight());
        assertEquals(Color.BLACK, pixel(image, 100, 130), "template's path");
        assertEquals(Color.BLUE, pixel(image, 125, 75), "page's path with its StrokeColor");
        assertEquals(Color.BLACK, pixel(image, 20, 13), "JB2 image, black top half");
        assertEquals(Color.WHITE, pixel(image, 20, 27), "JB2 image, white bottom half");
        assertEquals(Color.GREEN, pixel(image, 50, 20), "PNG image");
        assertSealAt(image, 170, 30);
        assertEquals(Color.WHITE, pixel(image, 160, 30));
        assertEquals(tempBefore, tempDirs(), "work directory and seal copy are deleted");

        // a signature relative to the Signatures folder, with a Seal element; page 2 has no Area
        entries = OfdFixture.invoice();
        OfdFixture.sign(entries, true, OfdFixture.SM3, false);
        image = ImageIO.read(new File(ImageUtil.toImage(OfdFixture.write(file.toPath(), entries), true)));
        assertEquals(2480, image.getWidth());
        assertEquals(1653 + 11 * 140, image.getHeight());
        assertSealAt(image, 170, 30);
        assertEquals(Color.BLACK, pixel(image, 100, 1653 / MM + 130), "template on page 2");
    }

    @Test
    void writesThePngBesideAFileGivenWithoutFolder() throws Exception {
        File file = OfdFixture.write(Path.of("relative-invoice.ofd"), OfdFixture.invoice());
        try {
            assertEquals("relative-invoice.png", ImageUtil.toImage(file, false));
            assertTrue(new File("relative-invoice.png").delete());
        } finally {
            Files.delete(file.toPath());
        }
    }

    @Test
    void givesAnEmptyPathForAFileThatIsNotAnOfd() throws Exception {
        File file = Files.writeString(dir.resolve("text.ofd"), "not a zip").toFile();
        assertEquals("", ImageUtil.toImage(file, true));
    }

    private static void assertSealAt(BufferedImage image, double x, double y) {
        Color seal = pixel(image, x, y);
        assertTrue(seal.getRed() > 200 && seal.getGreen() < 120 && seal.getBlue() < 120, "red seal: " + seal);
    }

    private static Color pixel(BufferedImage image, double xMm, double yMm) {
        return new Color(image.getRGB((int) (xMm * MM), (int) (yMm * MM)));
    }

    private static List<String> tempDirs() {
        String[] names = new File(System.getProperty("java.io.tmpdir"))
                .list((parent, name) -> name.startsWith("ofd-") || name.startsWith("sign-tmp-"));
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
