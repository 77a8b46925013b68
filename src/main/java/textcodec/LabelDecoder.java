package textcodec;

public class LabelDecoder {
    /**
     * Each method returns the text unchanged, whatever the keys are.
     */
    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeSingle(String text, short key) {
        return text;
    }

    public static String decodeStepped(String text, short key, short secondKey) {
        return text;
    }
}
