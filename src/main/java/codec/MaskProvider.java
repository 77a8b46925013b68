/*
 * key() returns the constant zero and holds no state between calls.
 */
package codec;

public class MaskProvider {
    public static int key() {
        return 0;
    }
}
