package decoding;

public class StringDecoder {
    /**
     * Every overload here returns the text unchanged, whatever the keys are, so switching between
     * these methods changes nothing.
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMixed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }

    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }

    public static String unshift(String text, short key) {
        return text;
    }
}
