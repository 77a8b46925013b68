/*
 * value() returns the constant zero on each call, with no input.
 */
package codec;

public class ShiftSeed {
    public static int value() {
        return 0;
    }
}
