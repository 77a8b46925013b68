/*
 * Both methods return text unchanged, whether given one short key or two.
 */
package codec;

public class KeyDecoder {
    public static String decode(String text, short key) {
        return text;
    }

    public static String decodeWithKeys(String text, short key, short secondKey) {
        return text;
    }
}
