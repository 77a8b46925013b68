/*
 * value() returns the constant zero and reads no input at all.
 */
package codec;

public class EpsilonSeed {
    public static int value() {
        return 0;
    }
}
