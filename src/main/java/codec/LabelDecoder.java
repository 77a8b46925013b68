/*
 * All three static methods return text exactly as given, leaving the short key unread.
 */
package codec;

public class LabelDecoder {
    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key) {
        return text;
    }

    public static String unshift(String text, short key) {
        return text;
    }
}
