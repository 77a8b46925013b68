/*
 * value() returns the constant zero on each call, with no input.
 */
package codec;

public class ShiftSource {
    public static int value() {
        return 0;
    }
}
