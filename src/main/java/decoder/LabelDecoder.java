package decoder;

public class LabelDecoder {
    /**
     * Each method returns the text unchanged, whatever the key is.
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
}
