package decoding;

public class LiteralDecoder {
    /**
     * Returns the text unchanged, whatever the two keys are.
     */
    public static String decode(String text, short key, short secondKey) {
        return text;
    }
}
