/*
 * value() returns the constant zero on each call, keeping no state.
 */
package cipher;

public class OffsetKey {
    public static int value() {
        return 0;
    }
}
