/*
 * Static one-key string methods, plus a two-key decode, that each return the text passed in,
 * unchanged and as the same reference; the key is never read.
 */
package app.core;

public class EventTextDecoder {
    /**
     * A short parameter will not take an int literal in a call, so pass a short variable or a cast
     * such as (short) 3.
     */
    public static String decipher(String text, short key) {
        return text;
    }

    /**
     * The two decode overloads agree: decode("x", k) and decode("x", k, k2) both return "x".
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeA(String text, short key) {
        return text;
    }

    public static String decodeAction(String text, short key) {
        return text;
    }

    public static String decodeB(String text, short key) {
        return text;
    }

    public static String decodeD(String text, short key) {
        return text;
    }

    public static String decodeLabel(String text, short key) {
        return text;
    }

    /**
     * Results never depend on the key, so calls with different keys on the same text return equal
     * strings.
     */
    public static String decodeMasked(String text, short key) {
        return text;
    }

    public static String decodeMessage(String text, short key) {
        return text;
    }

    public static String decodeMix(String text, short key) {
        return text;
    }

    public static String decodeName(String text, short key) {
        return text;
    }

    public static String decodeOffset(String text, short key) {
        return text;
    }

    public static String decodeRotated(String text, short key) {
        return text;
    }

    public static String decodeShift(String text, short key) {
        return text;
    }

    public static String decodeShifted(String text, short key) {
        return text;
    }

    public static String decodeText(String text, short key) {
        return text;
    }

    public static String decodeValue(String text, short key) {
        return text;
    }

    public static String decodeXor(String text, short key) {
        return text;
    }

    public static String decodeXored(String text, short key) {
        return text;
    }

    public static String offsetDecode(String text, short key) {
        return text;
    }

    /**
     * reveal, unmask and unscramble also pass null straight through, since nothing dereferences
     * text.
     */
    public static String reveal(String text, short key) {
        return text;
    }

    public static String rotateDecode(String text, short key) {
        return text;
    }

    public static String stepDecode(String text, short key) {
        return text;
    }

    /**
     * tableDecode reads no table; its key is unused like every other key here.
     */
    public static String tableDecode(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key) {
        return text;
    }
}
