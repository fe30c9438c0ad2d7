package polaris.downloader.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes and decodes data in the Base64 format.
 */
public class Base64Coder {


    /**
     * Mapping table from 6-bit values to Base64 characters.
     */
    protected final byte[] encodeTable = {//
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', //
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', //
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', //
            'Y', 'Z', //
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', //
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', //
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', //
            'y', 'z', //
            '0', '1', '2', '3', '4', '5', '6', '7', //
            '8', '9', //
            '+', '/'//
    };

    /**
     * Mapping table from Base64 characters to 6-bit values.
     */
    protected final byte[] decodeTable = new byte[128];
    /**
     * Byte used to pad output.
     */
    protected byte padding = (byte) '=';

    {
        // Maps each of the 64 characters to its index, e.g. 'A' to 0, 'a' to 26 and '/' to 63.
        // Every other entry stays 0.
        for (int i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }

    }


    /**
     * Decodes a byte array from Base64 format.
     *
     * @param in          An array containing the Base64 encoded data.
     * @param iOff        Offset of the first byte in the array to be processed.
     * @param iLen        Number of bytes to process in the array.
     * @param out         The output stream to place the decoded data.
     * @return The number of bytes successfully written to the output stream.
     * @throws IOException thrown when writing to the output stream fails.
     */
    public int decode(byte[] in, int iOff, int iLen, OutputStream out) throws IOException {

        int ibitWorkArea;
        int oLen = 0;

        int end = iOff + iLen;

        // Eat the trailing whitespaces
        while (end > iOff && isWhitespace((char) in[end - 1]))
            end--;

        // end now points at the last four-character quantum, which is decoded on its own because
        // it may hold padding. After trailing whitespace is dropped, the input needs at least four
        // characters there, with no whitespace among them.
        end -= 4;

        int ip = skipWhitespace(in, iOff, end);
        while (ip < end) {
            int i0 = in[ip];

            ip = skipWhitespace(in, ip + 1, end);

            int i1 = in[ip];

            ip = skipWhitespace(in, ip + 1, end);

            int i2 = in[ip];

            ip = skipWhitespace(in, ip + 1, end);

            int i3 = in[ip];

            i0 = this.decodeTable[i0];

            i1 = this.decodeTable[i1];

            i2 = this.decodeTable[i2];

            i3 = this.decodeTable[i3];

            // Four 6-bit values make 24 bits. For example, "TWFu" gives 19, 22, 5, 46, then
            // 0x4D616E, which is the bytes 'M', 'a', 'n'.
            ibitWorkArea = (i0 << 6) | i1;

            ibitWorkArea = (ibitWorkArea << 6) | i2;

            ibitWorkArea = (ibitWorkArea << 6) | i3;

            out.write(((ibitWorkArea >> 16) & 0xff));

            out.write(((ibitWorkArea >> 8) & 0xFF));

            out.write((ibitWorkArea & 0xFF));

            ip = skipWhitespace(in, ip + 1, end);

            oLen += 3;
        }



        // Decode the last quantum

        // If the last quantum ends with two pad chars only one byte is
        // output, with one pad char two bytes, otherwise three bytes.

        int i0 = in[end];

        int i1 = in[end + 1];

        int i2 = in[end + 2];

        int i3 = in[end + 3];

        // Two pad characters leave 8 bits of data: all six of i0 and the top two of i1.
        // OutputStream.write keeps only the low 8 bits of its int.
        if (i2 == this.padding) {

            i0 = this.decodeTable[i0];

            i1 = this.decodeTable[i1];

            out.write(((i0 << 2) | (i1 >> 4)));

            oLen++;

        } else if (i3 == this.padding) {

            i0 = this.decodeTable[i0];

            i1 = this.decodeTable[i1];

            i2 = this.decodeTable[i2];

            out.write(((i0 << 2) | (i1 >> 4)));
            // With one pad character, 16 bits are kept and the low two bits of i2 are dropped. For
            // example, "TWE=" gives 'M', 'a'.
            out.write((((i1 & 0xf) << 4) | (i2 >> 2)));

            oLen += 2;

        } else {

            // Decode normal case, all 4 quantums there
            i0 = this.decodeTable[i0];

            i1 = this.decodeTable[i1];

            i2 = this.decodeTable[i2];

            i3 = this.decodeTable[i3];

            ibitWorkArea = (i0 << 6) | i1;

            ibitWorkArea = (ibitWorkArea << 6) | i2;

            ibitWorkArea = (ibitWorkArea << 6) | i3;

            out.write(((ibitWorkArea >> 16) & 0xff));

            out.write(((ibitWorkArea >> 8) & 0xFF));

            out.write((ibitWorkArea & 0xFF));

            oLen += 3;
        }

        return oLen;

    }

    /**
     * Moves the index forward while it is below the end and points at a whitespace character.
     *
     * @param data  The byte array with the data to search through.
     * @param index The index to start at.
     * @param end   The index to end at.
     * @return The index of the next non whitespace character, the end, or the start index if it is not below the end.
     */
    private int skipWhitespace(byte[] data, int index, int end) {
        while (index < end && isWhitespace((char) data[index])) {
            index++;
        }

        return index;
    }

    /**
     * Checks to see if a char is a whitespace.
     *
     * @param c The character to check.
     * @return True if the character was a whitespace character and false if
     * not.
     */
    private boolean isWhitespace(char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    /**
     * Encodes a byte array into Base64 format.
     *
     * @param in          An array containing the data bytes to be encoded.
     * @param iOff        Offset of the first byte in the array to be processed.
     * @param iLen        Number of bytes to process in the array.
     * @param out         The output stream where to place the encoded data.
     * @return The number of bytes written to the output stream.
     * @throws IOException thrown when writing to the output stream fails.
     */
    public int encode(byte[] in, int iOff, int iLen, OutputStream out) throws IOException {
        int ip = iOff;
        int iEnd = iOff + iLen;

        int ibitWorkArea;

        // Encode 3-byte triple groups
        while (ip < iEnd - iLen % 3) {
            // Masking with 0xff stops a negative byte from sign-extending into the higher bits.
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int i2 = in[ip++] & 0xff;

            ibitWorkArea = ((i0 << 16) & 0xffffff) | (((i1 << 8) & 0xffff) | i2);

            out.write((this.encodeTable[(ibitWorkArea >>> 18) & 0x3F]));
            out.write((this.encodeTable[(ibitWorkArea >>> 12) & 0x3F]));
            out.write((this.encodeTable[(ibitWorkArea >>> 6) & 0x3F]));
            out.write((this.encodeTable[ibitWorkArea & 0x3F]));

        }

        // Pad last group if necessary
        int left = iLen % 3;

        switch (left) {
            case 1:
                // A single byte gives two characters followed by "==". The 0x3F mask keeps only
                // six bits even when the byte is negative.
                out.write(((this.encodeTable[(in[iEnd - 1] >>> 2) & 0x3F])));
                out.write(((this.encodeTable[((in[iEnd - 1] << 4) & 0x3F)])));
                out.write(this.padding);
                out.write(this.padding);
                break;
            case 2:
                // Two bytes make 16 bits. Three characters are written, the last padded with two
                // zero bits. For example, "Ma" gives "TWE=".
                ibitWorkArea = (in[iEnd - 2] << 8) & 0xffff;
                ibitWorkArea |= (in[iEnd - 1] & 0xff);
                out.write(((this.encodeTable[(ibitWorkArea >>> 10) & 0x3F])));
                out.write(((this.encodeTable[(ibitWorkArea >>> 4) & 0x3F])));
                out.write(((this.encodeTable[(ibitWorkArea << 2) & 0x3F])));
                out.write(this.padding);
                break;
            default:
                break;
        }

        // The result is four characters per started group, e.g. iLen 7 gives 8 + 4 = 12.
        int oLen = ((iLen / 3) * 4) + ((left == 0) ? 0 : 4);

        return oLen;

    }


}
