/*
 * value() returns the constant zero and holds no state between calls.
 */
package codec;

public class MixSeed {
    public static int value() {
        return 0;
    }
}
