/*
 * decode returns text unchanged, so the short key has no effect.
 */
package app.core;

public class MaskStringDecoder {
    public static String decode(String text, short key) {
        return text;
    }
}
