/*
 * Both static methods return text unchanged; neither short key is read.
 */
package codec;

public class PairKeyDecoder {
    public static String unmask(String text, short key, short secondKey) {
        return text;
    }

    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }
}
