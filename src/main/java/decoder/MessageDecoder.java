package decoder;

public class MessageDecoder {
    /**
     * Both methods return the text unchanged, whatever the keys are.
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }
}
