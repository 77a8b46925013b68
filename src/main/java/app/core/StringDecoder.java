/*
 * Six static methods, three taking one short key and three taking two, including two unmask
 * overloads told apart only by key count; each returns text unchanged and ignores its keys, so the
 * overload chosen never changes the result.
 */
package app.core;

public class StringDecoder {
    public static String decode(String text, short key) {
        return text;
    }

    public static String decodePair(String text, short key, short secondKey) {
        return text;
    }

    public static String reveal(String text, short key, short secondKey) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key, short secondKey) {
        return text;
    }

    public static String unwrap(String text, short key) {
        return text;
    }
}
