package textcodec;

public class StringDecoder {
    /**
     * Each method returns the text unchanged, whatever the keys are.
     */
    public static String decodeInterleaved(String text, short key, short secondKey) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeSingle(String text, short key) {
        return text;
    }
}
