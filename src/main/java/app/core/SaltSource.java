/*
 * value() returns the constant zero on every call, with no state.
 */
package app.core;

public class SaltSource {
    public static int value() {
        return 0;
    }
}
