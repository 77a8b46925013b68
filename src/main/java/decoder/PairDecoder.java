package decoder;

public class PairDecoder {
    /**
     * Returns the text unchanged, whatever the two keys are.
     */
    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }
}
