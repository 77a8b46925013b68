/*
 * Seven static methods, four taking one short key and three taking two, with decode and unscramble
 * each overloaded by key count; every one returns text unchanged and reads no key, so overload
 * resolution never affects the result.
 */
package codec;

public class StringDecoder {
    public static String decode(String text, short key) {
        return text;
    }

    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMixed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeShifted(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }
}
