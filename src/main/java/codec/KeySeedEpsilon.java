/*
 * value() returns the constant zero on each call, with no state.
 */
package codec;

public class KeySeedEpsilon {
    public static int value() {
        return 0;
    }
}
