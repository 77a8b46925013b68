/*
 * value() returns the constant zero on each call, with no input.
 */
package codec;

public class SeedSource {
    public static int value() {
        return 0;
    }
}
