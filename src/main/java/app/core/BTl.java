/*
 * Each method returns its text argument unchanged, as the same reference; the short keys are never
 * read, so null text yields null.
 */
package app.core;

public class BTl {
    public static String Ig(String text, short key) {
        return text;
    }

    public static String Zg(String text, short key) {
        return text;
    }

    public static String ug(String text, short key) {
        return text;
    }

    public static String wg(String text, short key, short secondKey) {
        return text;
    }

    public static String yg(String text, short key) {
        return text;
    }
}
