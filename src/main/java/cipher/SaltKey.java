/*
 * value() returns the constant zero on each call, keeping no state.
 */
package cipher;

public class SaltKey {
    public static int value() {
        return 0;
    }
}
