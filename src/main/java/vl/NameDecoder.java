package vl;

public class NameDecoder {
    /**
     * None of the four methods reads either key: each hands back the text it was given, null
     * included.
     */
    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String restore(String text, short key, short secondKey) {
        return text;
    }

    public static String unmask(String text, short key, short secondKey) {
        return text;
    }

    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }
}
