/*
 * value() returns the constant zero on each call, keeping no state.
 */
package cipher;

public class SeedKey {
    public static int value() {
        return 0;
    }
}
