/*
 * Both static methods return text unchanged; the key argument is never read.
 */
package app.core;

public class MessageDecoder {
    public static String resolve(String text, short key) {
        return text;
    }

    public static String untangle(String text, short key) {
        return text;
    }
}
