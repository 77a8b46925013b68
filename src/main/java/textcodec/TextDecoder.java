package textcodec;

public class TextDecoder {
    /**
     * All four methods return the text unchanged, whatever the key is.
     */
    public static String decodeOffset(String text, short key) {
        return text;
    }

    public static String decodeRotated(String text, short key) {
        return text;
    }

    public static String decodeShifted(String text, short key) {
        return text;
    }

    public static String decodeXored(String text, short key) {
        return text;
    }
}
