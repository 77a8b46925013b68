/*
 * value() returns the constant zero and reads no input at all.
 */
package codec;

public class ZetaSeed {
    public static int value() {
        return 0;
    }
}
