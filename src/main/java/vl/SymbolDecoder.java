/*
 * decode returns the given text unchanged, whatever the two keys.
 */
package vl;

public class SymbolDecoder {
    public static String decode(String text, short key, short secondKey) {
        return text;
    }
}
