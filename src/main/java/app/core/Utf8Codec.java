package app.core;

/**
 * Helpers for decoding UTF-8 byte sequences into UTF-16 chars.
 */
public class Utf8Codec {
    /**
     * Writes a single ASCII byte as a char.
     *
     * @param b the byte to write
     * @param chars the target array
     * @param charIndex the position in the target array
     */
    public static void writeSingleByte(byte b, char[] chars, int charIndex) {
        chars[charIndex] = (char) b;
    }

    /**
     * Decodes a two-byte sequence into one char.
     * @param b1
     * @param b2
     * @param resultArr
     * @param resultPos
     * @throws IllegalArgumentException if the lead byte is overlong or the second byte is not a continuation byte
     */
    public static void decodeTwoBytes(byte b1, byte b2, char[] resultArr, int resultPos) throws IllegalArgumentException {
        if (b1 < -62) {
            String message = JsonKeyDecoder.decode("", (short) (DisplayKeyProvider.seed() ^ 0x474));
            throw new IllegalArgumentException(message);
        }
        if (!isNotContinuation(b2)) {
            resultArr[resultPos] = (char) ((b1 & 31) << 6 | payloadBits(b2));
            return;
        }
        short base = (short) (SeedKeyE.seed() ^ 0xFFFFB043);
        short offset = (short) (SeedKeyE.seed() ^ 0xFFFF8BA9);
        int[] codePoints = new int["".length()];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int c = cursor.next();
            CharCodec codec = CharCodec.forChar(c);
            codePoints[length] = codec.fromValue(base + length + codec.toValue(c) - offset);
            length++;
        }
        String message = new String(codePoints, 0, length);
        throw new IllegalArgumentException(message);
    }

    /**
     * Decodes a three-byte sequence into one char.
     * @param b1
     * @param b2
     * @param b3
     * @param resultArr
     * @param resultPos
     * @throws IllegalArgumentException if the sequence is malformed, overlong or a surrogate
     */
    public static void decodeThreeBytes(byte b1, byte b2, byte b3, char[] resultArr, int resultPos) throws IllegalArgumentException {
        if (isNotContinuation(b2) || b1 == -32 && b2 < -96 || b1 == -19 && b2 >= -96 || isNotContinuation(b3)) {
            throw new IllegalArgumentException(EventTextDecoder.decodeMessage("",
                    (short) (DisplayKeyProvider.seed() ^
                            0x1202)));
        } else {
            resultArr[resultPos] = (char) ((b1 & 15) << 12 |
                    (payloadBits(b2) << 6) |
                    payloadBits(b3));
        }
    }

    /**
     * Decodes a four-byte sequence into a surrogate pair.
     * @param b1
     * @param b2
     * @param b3
     * @param b4
     * @param resultArr
     * @param resultPos
     * @throws IllegalArgumentException if the sequence is malformed or out of range
     */
    public static void decodeFourBytes(byte b1, byte b2, byte b3, byte b4, char[] resultArr, int resultPos) throws IllegalArgumentException {
        if (isNotContinuation(b2) || (b1 << 28) + (b2 + 112) >> 30 != 0 || isNotContinuation(b3) || isNotContinuation(b4)) {
            short key = (short) (DisplayKeyProvider.seed() ^ 0x452A);
            int[] codePoints = new int["".length()];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int c = cursor.next();
                CharCodec codec = CharCodec.forChar(c);
                codePoints[length] = codec.fromValue(codec.toValue(c) - (key + key + length));
                length++;
            }
            String message = new String(codePoints, 0, length);
            throw new IllegalArgumentException(message);
        } else {
            int codePoint = (b1 & 7) << 18 |
                    (payloadBits(b2) << 12) |
                    (payloadBits(b3) << 6) |
                    payloadBits(b4);
            resultArr[resultPos] = highSurrogate(codePoint);
            resultArr[resultPos + 1] = lowSurrogate(codePoint);
        }
    }

    /**
     * Returns whether a byte represents an ASCII character.  ASCII bytes (those
     * with values between 0 and 127, inclusive) take only one byte to represent
     * in UTF-8.
     */
    public static boolean isAscii(byte b) {
        return b >= 0;
    }

    /**
     * Returns whether a non-ASCII byte leads a two-byte sequence.
     */
    public static boolean isTwoByteLead(byte b) {
        return b < -32;
    }

    /**
     * Returns whether a non-ASCII byte that does not lead a two-byte sequence
     * leads a three-byte sequence.
     */
    public static boolean isThreeByteLead(byte b) {
        return b < -16;
    }

    /** Returns whether the byte is not a valid continuation of the form '10xxxxxx'. */
    public static boolean isNotContinuation(byte b) {
        return b > -65;
    }

    /**
     * Returns the actual value of the 6 lower-order bits in the given byte. All
     * UTF-8 bytes, except the leading byte for a 2-, 3- or  4-byte sequence, are
     * in the form '10xxxxxx', and carry 6 bits of information that need to be
     * concatenated to represent the Unicode code point. To unpack them, the
     * other two most significant bits of these bytes need to be removed.
     */
    public static int payloadBits(byte b) {
        return b & 63;
    }

    /**
     * Returns the high surrogate for the given code point, assuming that surrogates
     * are needed to represent this code point, and the code point is valid. The
     * surrogates occupy the range 0xD800 to 0xDFFF and are used to pair code
     * points larger than 0xFFFF in UTF-16.
     */
    public static char highSurrogate(int codePoint) {
        return (char) ((codePoint >>> 10) + 55232);
    }

    /**
     * Returns the low surrogate for the given code point, assuming that surrogates
     * are needed to represent this code point, and the code point is valid. The
     * surrogates occupy the range 0xD800 to 0xDFFF and are used to pair code
     * points larger than 0xFFFF in UTF-16.
     */
    public static char lowSurrogate(int codePoint) {
        return (char) ((codePoint & 1023) + 56320);
    }
}
