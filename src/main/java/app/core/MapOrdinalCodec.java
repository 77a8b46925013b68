/*
 * Both static methods return text exactly as passed and never read either short key.
 */
package app.core;

public class MapOrdinalCodec {
    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeBackward(String text, short key, short secondKey) {
        return text;
    }
}
