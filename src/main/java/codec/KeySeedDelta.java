/*
 * value() returns the constant zero on each call, with no state.
 */
package codec;

public class KeySeedDelta {
    public static int value() {
        return 0;
    }
}
