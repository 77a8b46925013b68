/*
 * Static string methods taking one or two short keys that each return their text argument
 * unchanged, as the same reference; the keys are ignored, so calls on equal text always give equal
 * results and null text gives null.
 */
package app.core;

public class JsonKeyDecoderAlt {
    /**
     * blendDecode returns text as is; its two keys must be short-typed, as an int literal is not
     * narrowed in a call.
     */
    public static String blendDecode(String text, short key, short secondKey) {
        return text;
    }

    public static String decipher(String text, short key, short secondKey) {
        return text;
    }

    /**
     * The decode, decodeMessage and decodeShifted overloads each pair a one-key and a two-key form
     * that return identical output.
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeAlternate(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeB(String text, short key) {
        return text;
    }

    /**
     * decodeC here takes two keys, unlike the one-key decodeB, but both return text as given.
     */
    public static String decodeC(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeField(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeForward(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeInterleaved(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeKeyPair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeLabel(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMessage(String text, short key) {
        return text;
    }

    public static String decodeMessage(String text, short key, short secondKey) {
        return text;
    }

    /**
     * decodeMixPair("ab", a, b) returns "ab" for any a and b.
     */
    public static String decodeMixPair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMixed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeName(String text, short key) {
        return text;
    }

    public static String decodeOffset(String text, short key, short secondKey) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodePaired(String text, short key, short secondKey) {
        return text;
    }

    /**
     * decodeReverseKeyed does not reverse the text; "abc" returns as "abc".
     */
    public static String decodeReverseKeyed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeRotated(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeShiftPair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeShifted(String text, short key) {
        return text;
    }

    public static String decodeShifted(String text, short key, short secondKey) {
        return text;
    }

    /**
     * decodeSingleKey and decodeWithKey take one key and match the two-key methods' output.
     */
    public static String decodeSingleKey(String text, short key) {
        return text;
    }

    public static String decodeStepped(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeText(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeValue(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeVariant(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeWithKey(String text, short key) {
        return text;
    }

    public static String decodeWithKeyPair(String text, short key, short secondKey) {
        return text;
    }

    /**
     * decodeWithKeyTable consults no table; only the text argument reaches the result.
     */
    public static String decodeWithKeyTable(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeWithKeys(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeXorPair(String text, short key, short secondKey) {
        return text;
    }

    /**
     * indexDecode reads no index, returning text with its key unused.
     */
    public static String indexDecode(String text, short key) {
        return text;
    }

    public static String mixDecode(String text, short key, short secondKey) {
        return text;
    }

    /**
     * swapDecode swaps nothing; character order is kept.
     */
    public static String swapDecode(String text, short key, short secondKey) {
        return text;
    }

    public static String unmask(String text, short key, short secondKey) {
        return text;
    }

    public static String unmaskPair(String text, short key, short secondKey) {
        return text;
    }

    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }

    /**
     * unscrambleWithKeys and unscramble return the same text for the same input, whatever keys
     * they get.
     */
    public static String unscrambleWithKeys(String text, short key, short secondKey) {
        return text;
    }
}
