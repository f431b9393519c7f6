/*
 * Verifies signatures on packages built by OfdFixture and written to a temporary folder. signed
 * applies an optional change after signing, so that a digest or the signature no longer matches.
 */
package com.zendanix.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendanix.OfdFixture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignUtilTest {
    private static final String SEAL = "Doc_0/Signs/Sign_0/SignedValue.dat";

    @TempDir
    Path dir;

    @Test
    void verifiesASignedPackageAndRejectsAChangedOne() throws Exception {
        // Absolute BaseLoc and relative BaseLoc with a Seal element must both verify.
        assertTrue(SignUtil.verify(signed(false, OfdFixture.SM3, false, null)));
        assertTrue(SignUtil.verify(signed(true, OfdFixture.SM3, false, null)));

        // Replacing a page after signing breaks its SM3 reference.
        assertFalse(SignUtil.verify(signed(false, OfdFixture.SM3, false, entries -> entries.put(
                "Doc_0/Pages/Page_1/Content.xml", "<ofd:Page/>".getBytes(StandardCharsets.UTF_8)))), "page changed");
        assertFalse(SignUtil.verify(signed(false, OfdFixture.SM3, false, entries -> {
            byte[] seal = entries.get(SEAL);
            // Flipping the final byte alters the signature bits while leaving the DER structure
            // readable.
            seal[seal.length - 1] ^= 1;
        })), "signature changed");
        // Digests and signature still match here; only the certificate's validity period fails.
        assertFalse(SignUtil.verify(signed(false, OfdFixture.SM3, true, null)), "certificate expired");

        Map<String, byte[]> entries = OfdFixture.invoice();
        // The second signature's References include the first signature's files, so both must
        // check out together.
        OfdFixture.sign(entries, false, OfdFixture.SM3, false);
        OfdFixture.sign(entries, false, OfdFixture.SM3, false);
        assertTrue(SignUtil.verify(OfdFixture.write(dir.resolve("twice.ofd"), entries)));
        byte[] second = entries.get("Doc_0/Signs/Sign_1/SignedValue.dat");
        second[second.length - 1] ^= 1;
        assertFalse(SignUtil.verify(OfdFixture.write(dir.resolve("twice.ofd"), entries)), "second signature changed");
    }

    @Test
    void throwsOnADigestMethodOtherThanSm3() throws Exception {
        File file = signed(false, "1.2.840.113549.2.5", false, null);
        // A digest method other than SM3 throws with this message rather than returning false.
        assertEquals("不支持的算法", assertThrows(RuntimeException.class, () -> SignUtil.verify(file)).getMessage());
    }

    private File signed(boolean relative, String checkMethod, boolean expired,
                        Consumer<Map<String, byte[]>> change) throws Exception {
        Map<String, byte[]> entries = OfdFixture.invoice();
        OfdFixture.sign(entries, relative, checkMethod, expired);
        if (change != null) {
            change.accept(entries);
        }
        return OfdFixture.write(dir.resolve("signed.ofd"), entries);
    }
}
