/*
 * All three static methods take two short keys and return text unchanged, reading neither key.
 */
package codec;

public class MixedKeyDecoder {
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
