/*
 * value() returns the constant zero on each call, with no state.
 */
package codec;

public class KeySeedAlpha {
    public static int value() {
        return 0;
    }
}
