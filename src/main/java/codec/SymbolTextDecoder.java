/*
 * Two methods take two short keys and one takes a single key; all return text unchanged without
 * reading a key.
 */
package codec;

public class SymbolTextDecoder {
    public static String decode(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeMixed(String text, short key, short secondKey) {
        return text;
    }

    public static String decodeSingle(String text, short key) {
        return text;
    }
}
