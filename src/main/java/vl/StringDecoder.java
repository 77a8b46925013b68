package vl;

public class StringDecoder {
    /**
     * Each method returns the given text as is; the key is never read.
     */
    public static String decode(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key) {
        return text;
    }
}
