/*
 * key() returns the constant zero on each call, with no input.
 */
package codec;

public class SeedProvider {
    public static int key() {
        return 0;
    }
}
