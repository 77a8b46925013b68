/*
 * Each of the four methods returns text unchanged as the same reference, never reading its key.
 */
package app.core;

public class MTl {
    public static String Hg(String text, short key) {
        return text;
    }

    public static String Wg(String text, short key) {
        return text;
    }

    public static String jg(String text, short key) {
        return text;
    }

    public static String xg(String text, short key) {
        return text;
    }
}
