/*
 * Static string methods, in one-key and two-key forms, that each return their text argument
 * unchanged as the same reference; the short keys are never read, so output depends only on the
 * input and null passes through.
 */
package app.core;

public class JsonKeyDecoder {
    /**
     * Two-key methods such as cycleDecode need both keys typed as short; int literals must be
     * cast, since calls do not narrow them.
     */
    public static String cycleDecode(String text, short key, short secondKey) {
        return text;
    }

    public static String decipher(String text, short key) {
        return text;
    }

    /**
     * decode, decodeMessage and decodeName each come in one-key and two-key overloads that give
     * identical results.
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

    public static String decodeC(String text, short key) {
        return text;
    }

    public static String decodeD(String text, short key) {
        return text;
    }

    public static String decodeDescriptor(String text, short key) {
        return text;
    }

    public static String decodeForward(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeId(String text, short key) {
        return text;
    }

    public static String decodeKey(String text, short key) {
        return text;
    }

    public static String decodeKeyed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeLabel(String text, short key) {
        return text;
    }

    /**
     * For example decodeMasked("id", k) returns "id" whatever k holds.
     */
    public static String decodeMasked(String text, short key) {
        return text;
    }

    public static String decodeMessage(String text, short key) {
        return text;
    }

    public static String decodeMessage(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMix(String text, short key) {
        return text;
    }

    public static String decodeMixed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeName(String text, short key) {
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

    public static String decodeRotated(String text, short key) {
        return text;
    }

    /**
     * decodeShift and decodeShifted differ only in name; both hand back the text they are given.
     */
    public static String decodeShift(String text, short key) {
        return text;
    }

    public static String decodeShifted(String text, short key) {
        return text;
    }

    public static String decodeSingle(String text, short key) {
        return text;
    }

    public static String decodeStepped(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeText(String text, short key) {
        return text;
    }

    public static String decodeType(String text, short key) {
        return text;
    }

    public static String decodeValue(String text, short key) {
        return text;
    }

    public static String decodeVariant(String text, short key, short secondKey) {
        return text;
    }

    /**
     * decodeWithKey and decodeWithKeys return the same string for the same text, whatever keys
     * they get.
     */
    public static String decodeWithKey(String text, short key) {
        return text;
    }

    public static String decodeWithKeys(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeXor(String text, short key) {
        return text;
    }

    /**
     * flipDecode leaves character order as it is; "ab" comes back as "ab".
     */
    public static String flipDecode(String text, short key) {
        return text;
    }

    public static String foldDecode(String text, short key, short secondKey) {
        return text;
    }

    /**
     * normalize is the only method here without a key and, like the rest, returns text untouched.
     */
    public static String normalize(String text) {
        return text;
    }

    /**
     * restore and reveal make no copy: restore(s, k) == s is true for every s.
     */
    public static String restore(String text, short key) {
        return text;
    }

    public static String reveal(String text, short key) {
        return text;
    }

    public static String spreadDecode(String text, short key, short secondKey) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key, short secondKey) {
        // unscramble returns text as passed in; neither short is read.
        return text;
    }
}
