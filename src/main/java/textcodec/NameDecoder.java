package textcodec;

public class NameDecoder {
    /**
     * Returns the text unchanged, whatever the two keys are.
     */
    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }
}
