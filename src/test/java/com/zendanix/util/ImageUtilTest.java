/*
 * Renders fixture packages to PNG through ImageUtil.toImage and samples pixels at positions given
 * in millimetres. The checks cover template and page content, both image formats, seal placement
 * for one and two signatures, page order, stacking of all pages, output naming, a non-ZIP input,
 * and removal of temporary folders.
 */
package com.zendanix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendanix.OfdFixture;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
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
        // Snapshot of the ofd- and sign-tmp- folders, compared after rendering to show that the
        // renderer removed its own.
        List<String> tempBefore = tempDirs();

        String png = ImageUtil.toImage(file, false);
        // The PNG is written beside the input with its extension replaced.
        assertEquals(dir.resolve("invoice.png").toString(), png);
        BufferedImage image = ImageIO.read(new File(png));
        // 210 by 140 mm at 300 dpi: 210 / 25.4 * 300 = 2480.3 and 140 mm gives 1653.5, both
        // truncated.
        assertEquals(2480, image.getWidth());
        assertEquals(1653, image.getHeight());
        // The template's line has no StrokeColor, so black is expected.
        assertEquals(Color.BLACK, pixel(image, 100, 130), "template's path");
        assertEquals(Color.BLUE, pixel(image, 125, 75), "page's path with its StrokeColor");
        assertEquals(Color.BLACK, pixel(image, 20, 13), "JB2 image, black top half");
        assertEquals(Color.WHITE, pixel(image, 20, 27), "JB2 image, white bottom half");
        assertEquals(Color.GREEN, pixel(image, 50, 20), "PNG image");
        // Seal 0's box starts at 150 mm and its line sits 20 mm in, so the red shows at x 170.
        assertSealAt(image, 170, 30);
        // Ten millimetres left of the line, still inside the seal box, the image stays white.
        assertEquals(Color.WHITE, pixel(image, 160, 30));
        assertEquals(tempBefore, tempDirs(), "work directory and seal copy are deleted");

        // a signature relative to the Signatures folder, with a Seal element; page 2 has no Area
        entries = OfdFixture.invoice();
        OfdFixture.sign(entries, true, OfdFixture.SM3, false);
        image = ImageIO.read(new File(ImageUtil.toImage(OfdFixture.write(file.toPath(), entries), true)));
        // Page 2 has no Area, and the expected canvas widens to 2657 pixels while page heights add
        // up; page 2's rows start 1653 pixels down.
        assertEquals(2657, image.getWidth());
        assertEquals(1653 + 1653, image.getHeight());
        assertSealAt(image, 170, 30);
        assertEquals(Color.BLACK, pixel(image, 100, 1653 / MM + 130), "template on page 2");

        // two signatures, each drawn with its own seal
        entries = OfdFixture.invoice();
        OfdFixture.sign(entries, false, OfdFixture.SM3, false);
        OfdFixture.sign(entries, false, OfdFixture.SM3, false);
        image = ImageIO.read(new File(ImageUtil.toImage(OfdFixture.write(file.toPath(), entries), false)));
        assertSealAt(image, 170, 30);
        assertSealAt(image, 110, 30);
        // 100 + 20 = 120 is where seal 0's line would fall inside seal 1's box, so white shows
        // each seal drew its own appearance.
        assertEquals(Color.WHITE, pixel(image, 120, 30), "the first seal's appearance at the second seal");
        assertEquals(tempBefore, tempDirs(), "every seal's work directory is deleted");
    }

    @Test
    void drawsPagesInDocumentOrderWithoutTemplateAndWithEveryLayer() throws Exception {
        Map<String, byte[]> entries = OfdFixture.invoice();
        // page 2's ID comes before page 1's in a HashMap
        entries.put("Doc_0/Document.xml", new String(entries.get("Doc_0/Document.xml"), StandardCharsets.UTF_8)
                .replace("ID=\"3\"", "ID=\"16\"").getBytes(StandardCharsets.UTF_8));
        // Page 2 becomes a page with no template, an empty first layer, and two subpaths each
        // closed by C.
        entries.put("Doc_0/Pages/Page_1/Content.xml", ("<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\">"
                + "<ofd:Content><ofd:Layer ID=\"8\"/><ofd:Layer ID=\"9\"><ofd:PathObject Boundary=\"0 0 210 140\" "
                + "LineWidth=\"2\"><ofd:AbbreviatedData>M 10 50 L 100 50 C M 110 80 L 200 80 C</ofd:AbbreviatedData>"
                + "</ofd:PathObject></ofd:Layer></ofd:Content></ofd:Page>").getBytes(StandardCharsets.UTF_8));
        BufferedImage image = ImageIO.read(new File(ImageUtil.toImage(
                OfdFixture.write(dir.resolve("pages.ofd"), entries), true)));

        // Blue at page 1's line shows the page with ID 1 is still drawn first after the
        // renumbering.
        assertEquals(Color.BLUE, pixel(image, 125, 75), "page 1 on top");
        assertEquals(Color.BLACK, pixel(image, 50, 1653 / MM + 50), "second layer's first subpath");
        assertEquals(Color.BLACK, pixel(image, 150, 1653 / MM + 80), "second subpath");
        // Midway between the first subpath's end at 100,50 and the second's start at 110,80; white
        // shows that M starts a new subpath.
        assertEquals(Color.WHITE, pixel(image, 105, 1653 / MM + 65), "no line from the second subpath to the first");
    }

    @Test
    void writesThePngBesideAFileGivenWithoutFolder() throws Exception {
        // A path without a folder resolves against the working directory; finally removes the
        // input even when an assertion fails.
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
        // A non-ZIP file yields an empty string rather than an exception.
        assertEquals("", ImageUtil.toImage(file, true));
    }

    private static void assertSealAt(BufferedImage image, double x, double y) {
        // The thresholds accept any strongly red shade rather than only exact red.
        Color seal = pixel(image, x, y);
        assertTrue(seal.getRed() > 200 && seal.getGreen() < 120 && seal.getBlue() < 120, "red seal: " + seal);
    }

    private static Color pixel(BufferedImage image, double xMm, double yMm) {
        // Millimetres times about 11.81 are truncated to a pixel index, the same way the image
        // size is derived.
        return new Color(image.getRGB((int) (xMm * MM), (int) (yMm * MM)));
    }

    private static List<String> tempDirs() {
        // Sorted so that the comparison ignores listing order.
        String[] names = new File(System.getProperty("java.io.tmpdir"))
                .list((parent, name) -> name.startsWith("ofd-") || name.startsWith("sign-tmp-"));
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
