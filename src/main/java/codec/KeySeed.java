/*
 * value() returns the constant zero on each call, with no state.
 */
package codec;

public class KeySeed {
    public static int value() {
        return 0;
    }
}
