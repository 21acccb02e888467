/*
 * Classifies a byte sample in fixed steps. Trailing zeros are trimmed, then a byte order mark is
 * checked. Next comes a scan for NUL and control bytes, and finally a UTF-8 validity pass that
 * falls back to GBK.
 */
package com.talnovex.reader.util;

/**
 * Guesses the encoding of a text file from its first bytes. ReaderActivity passes the first 384,
 * a shorter file leaving the rest zero. detect gives an index into encodingNames.
 */
public class EncodingDetector {

    public static String[] encodingNames = {"GBK", "UTF-8", "UTF-16LE", "UTF-16BE", "OTHER"};

    /**
     * These indexes must stay in step with the order of encodingNames.
     */
    private static final int GBK = 0, UTF8 = 1, UTF16LE = 2, UTF16BE = 3, OTHER = 4;

    /**
     * A byte order mark decides first. Without one, a NUL byte or more than one control byte in
     * twenty marks data that is no text (an archive, for one); else valid UTF-8 with at least one
     * multi-byte sequence is UTF-8, and anything else GBK.
     */
    public int detect(byte[] data) {
        // The zeros after the end of a short file are no part of it.
        int length = data.length;
        // A sample of only zeros trims to length 0 and ends as GBK, since nothing is counted and
        // isUtf8 finds no multi-byte sequence.
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }

        if (length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB
                && (data[2] & 0xFF) == 0xBF) {
            return UTF8;
        }
        if (length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            return UTF16LE;
        }
        if (length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            return UTF16BE;
        }

        // Tab, line feed, form feed, carriage return, 0x1A (end of file) and escape occur in text.
        int controls = 0;
        for (int i = 0; i < length; i++) {
            // Bytes are signed, so 0x80 and above are negative here and never count as controls;
            // only 0x01 to 0x1F can count.
            int b = data[i];
            if (b == 0) {
                return OTHER;
            }
            if (b > 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\f' && b != '\r'
                    && b != 0x1A && b != 0x1B) {
                controls++;
            }
        }
        // With 384 bytes, 19 controls give 380 and pass, while 20 give 400 and mark the sample
        // OTHER.
        if (controls * 20 > length) {
            return OTHER;
        }

        return isUtf8(data, length) ? UTF8 : GBK;
    }

    /**
     * A sequence cut off by the end of the data counts as valid. Plain ASCII gives false, since
     * it reads the same in GBK.
     */
    private static boolean isUtf8(byte[] data, int length) {
        boolean multiByte = false;
        int i = 0;
        while (i < length) {
            int b = data[i] & 0xFF;
            int follow;
            // Continuation bytes 0x80 to 0xBF, plus 0xC0, 0xC1 and 0xF5 and above, cannot lead a
            // sequence and fall to the else branch.
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int j = 1; j <= follow && i + j < length; j++) {
                if ((data[i + j] & 0xC0) != 0x80) {
                    return false;
                }
            }
            // E4 B8 AD has follow 2 with both continuations present, so multiByte is set. A lead
            // cut off at the end checks what remains but sets nothing.
            if (follow > 0 && i + follow < length) {
                multiByte = true;
            }
            i += follow + 1;
        }
        return multiByte;
    }
}
