/*
 * unscramble returns text unchanged and reads neither of its keys.
 */
package codec;

public class StringUnscrambler {
    public static String unscramble(String text, short key, short secondKey) {
        return text;
    }
}
