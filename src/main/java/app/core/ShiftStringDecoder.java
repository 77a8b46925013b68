/*
 * decode returns text exactly as passed; the short key is not read.
 */
package app.core;

public class ShiftStringDecoder {
    public static String decode(String text, short key) {
        return text;
    }
}
