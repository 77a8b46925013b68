/*
 * key() returns the constant zero and holds no state between calls.
 */
package codec;

public class OffsetProvider {
    public static int key() {
        return 0;
    }
}
