/*
 * recover, unfold and unpack each return text unchanged, reading none of their short keys.
 */
package app.core;

public class LiteralDecoder {
    public static String recover(String text, short key, short secondKey) {
        return text;
    }

    public static String unfold(String text, short key) {
        return text;
    }

    public static String unpack(String text, short key) {
        return text;
    }
}
