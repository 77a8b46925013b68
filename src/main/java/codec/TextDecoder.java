/*
 * Five static methods, each taking one short key and returning text exactly as passed, so which
 * one is called makes no difference.
 */
package codec;

public class TextDecoder {
    public static String decode(String text, short key) {
        return text;
    }

    public static String restore(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key) {
        return text;
    }

    public static String unshift(String text, short key) {
        return text;
    }
}
