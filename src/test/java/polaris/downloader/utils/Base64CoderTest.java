/*
 * Round-trips ten bytes through Base64Coder. The encoder writes ASCII to a stream, that text is
 * compared with a fixed string, and the decoder reads a line-wrapped copy back to the same bytes.
 */
package polaris.downloader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The Base64 payload of a data: image decodes to its bytes, padding and line breaks included. */
public class Base64CoderTest {
    private static byte[] decode(String s) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.US_ASCII);
        // The decoder reads a range of the ASCII bytes and writes the decoded bytes to the stream.
        new Base64Coder().decode(in, 0, in.length, out);
        return out.toByteArray();
    }

    @Test
    public void decodesPaddedAndWrappedData() throws Exception {
        // Ten bytes make three full 3-byte groups and one left over, so the output is 12 + 4 = 16
        // characters ending in "==". The bytes include 0x89 and 0xff, which are negative as Java
        // bytes, and a zero.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, (byte) 0xff};
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        new Base64Coder().encode(png, 0, png.length, enc);
        String text = enc.toString("US-ASCII");
        assertEquals("iVBORw0KGgoA/w==", text);
        // The '\n' after eight characters must be skipped by the decoder and must not change the
        // bytes.
        assertArrayEquals(png, decode("iVBORw0K\nGgoA/w=="));
    }
}
