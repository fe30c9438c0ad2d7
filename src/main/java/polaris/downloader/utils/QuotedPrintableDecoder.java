/*
 * Decodes quoted-printable text. "=" followed by two hex digits becomes one byte, and "=" followed
 * by CR LF (a soft line break) is removed. Every other byte is kept or dropped by the
 * control-character rule. The collected bytes are then turned into a String using the given
 * charset.
 */
package polaris.downloader.utils;

import java.io.ByteArrayOutputStream;

public class QuotedPrintableDecoder {
    public QuotedPrintableDecoder() {
    }

    public static String decodeQuotedPrintable(String toBeDecodedStr, String charset) {
        if (toBeDecodedStr != null) {
            // The encoded bytes are taken with the platform default charset.
            byte[] encodedBytes = toBeDecodedStr.getBytes();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int iterator = 0;
            int effectiveLength = 0;
            int n = encodedBytes.length;

            while(iterator < n) {
                // 61 is '='. The check n - iterator > 2 makes sure two bytes follow before they
                // are read, so a trailing "=" or "=A" is handled as ordinary bytes.
                if(encodedBytes[iterator] == 61 && n - iterator > 2){
                    if (encodedBytes[iterator + 1] == 13 && encodedBytes[iterator + 2] == 10) {
                        iterator += 3;
                        continue;
                    }
                    // Only digits and uppercase A-F are accepted, so "=3d" is not decoded and its
                    // three characters pass through. Example: "=41" gives high 4 and low 1, which
                    // is byte 65.
                    if (isHexChar(encodedBytes[iterator + 1]) && isHexChar(encodedBytes[iterator + 2])) {
                        byte high = hexDigitValue(encodedBytes[iterator + 1]);
                        byte low = hexDigitValue(encodedBytes[iterator + 2]);
                        iterator += 3;
                        ++effectiveLength;
                        buffer.write((byte)(16 * high + low));
                        continue;
                    }
                }
                // Java bytes are signed, so a byte with the high bit set is negative and lands in
                // this branch. Such bytes are dropped like other control bytes; only tab, CR and
                // LF are kept.
                if(encodedBytes[iterator] < 32 || encodedBytes[iterator] > 127){
                    if (encodedBytes[iterator] == 9 || encodedBytes[iterator] == 13 || encodedBytes[iterator] == 10) {
                        ++effectiveLength;
                        buffer.write(encodedBytes[iterator]);
                    }
                }else {
                    ++effectiveLength;
                    buffer.write(encodedBytes[iterator]);
                }
                ++iterator;
            }

            try {
                // effectiveLength counts every byte written, so it equals the buffer size.
                toBeDecodedStr = new String(buffer.toByteArray(), 0, effectiveLength, charset);
            } catch (Exception e) {
                // Falls back to the default charset when charset is null or unsupported.
                toBeDecodedStr = new String(buffer.toByteArray(), 0, effectiveLength);
            }
        }
        return toBeDecodedStr;
    }

    private static boolean isHexChar(byte c) {
        return c >= 48 && c <= 57 || c >= 65 && c <= 70;
    }

    private static byte hexDigitValue(byte c) {
        return (byte)Character.digit((char)c, 16);
    }
}
