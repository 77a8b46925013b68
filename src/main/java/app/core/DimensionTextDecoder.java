/*
 * Groups static string methods that all return their text argument unchanged, as the same
 * reference. None reads its short key arguments, so the result never depends on them and null text
 * comes back as null. The one-key and two-key forms behave the same.
 */
package app.core;

public class DimensionTextDecoder {
    /**
     * Callers must pass short values: Java does not narrow an int literal to short when matching
     * method arguments, so decipher(s, 5, 7) fails to compile without casts.
     */
    public static String decipher(String text, short key, short secondKey) {
        return text;
    }

    /**
     * decode is overloaded by key count; the compiler picks the form from the number of arguments,
     * and both forms hand back text as given.
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeAlternate(String text, short key) {
        return text;
    }

    public static String decodeDimension(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeInterleaved(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeKey(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeKeyPair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeKeyed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeLabel(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMessage(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMixed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeName(String text, short key, short secondKey) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodePaired(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeRotated(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeShiftPair(String text, short key, short secondKey) {
        return text;
    }

    /**
     * The one-key and two-key decodeShifted overloads agree: decodeShifted("ab", k) and
     * decodeShifted("ab", k, k2) both return "ab".
     */
    public static String decodeShifted(String text, short key) {
        return text;
    }

    public static String decodeShifted(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeSingle(String text, short key) {
        return text;
    }

    public static String decodeSpaced(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeStepped(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeString(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeText(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeWithKeyPair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeWithKeys(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeXorPair(String text, short key, short secondKey) {
        return text;
    }

    /**
     * maskDecode, shiftDecode and unmask take one key yet return the same text the two-key methods
     * would.
     */
    public static String maskDecode(String text, short key) {
        return text;
    }

    public static String pairDecode(String text, short key, short secondKey) {
        return text;
    }

    public static String shiftDecode(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unmaskPair(String text, short key, short secondKey) {
        return text;
    }

    /**
     * unscramble returns its input reference, so unscramble(s, a, b) == s holds for any s.
     */
    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }
}
