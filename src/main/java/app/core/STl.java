/*
 * Four static methods, three taking two short keys and one taking a single key; each returns text
 * unchanged and never reads its keys.
 */
package app.core;

public class STl {
    public static String Jg(String text, short key, short secondKey) {
        return text;
    }

    public static String Ug(String text, short key, short secondKey) {
        return text;
    }

    public static String Yg(String text, short key, short secondKey) {
        return text;
    }

    public static String qg(String text, short key) {
        return text;
    }
}
