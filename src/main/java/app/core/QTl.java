/*
 * Five static methods, four taking two short keys and one taking a single key; every one returns
 * text exactly as passed, reads no key and keeps no state.
 */
package app.core;

public class QTl {
    public static String Qg(String text, short key, short secondKey) {
        return text;
    }

    public static String Tg(String text, short key, short secondKey) {
        return text;
    }

    public static String hg(String text, short key) {
        return text;
    }

    public static String ig(String text, short key, short secondKey) {
        return text;
    }

    public static String tg(String text, short key, short secondKey) {
        return text;
    }
}
