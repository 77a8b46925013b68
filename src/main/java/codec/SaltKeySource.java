/*
 * key() returns the constant zero on each call, with no input.
 */
package codec;

public class SaltKeySource {
    public static int key() {
        return 0;
    }
}
