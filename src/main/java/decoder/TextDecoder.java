package decoder;

public class TextDecoder {
    /**
     * All four methods return the text unchanged, whatever the keys are.
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String decodeMixed(String text, short key) {
        return text;
    }

    public static String decodeOffset(String text, short key) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }
}
