/*
 * value() returns the constant zero and holds no state between calls.
 */
package app.core;

public class SeedSource {
    public static int value() {
        return 0;
    }
}
