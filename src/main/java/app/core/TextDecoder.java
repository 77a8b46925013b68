/*
 * Eight static methods, four taking one short key and four taking two, with unscramble overloaded
 * by key count; each returns the text argument unchanged, no key is read and no state is kept, so
 * call order and choice of overload never affect the result.
 */
package app.core;

public class TextDecoder {
    public static String decipher(String text, short key, short secondKey) {
        return text;
    }

    public static String decode(String text, short key) {
        return text;
    }

    public static String expand(String text, short key, short secondKey) {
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

    public static String unseal(String text, short key) {
        return text;
    }

    public static String unveil(String text, short key, short secondKey) {
        return text;
    }
}
