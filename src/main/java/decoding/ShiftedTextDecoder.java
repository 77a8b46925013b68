package decoding;

public class ShiftedTextDecoder {
    /**
     * Returns the text unchanged, whatever the key is.
     */
    public static String decode(String text, short key) {
        return text;
    }
}
