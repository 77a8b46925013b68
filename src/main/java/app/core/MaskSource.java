/*
 * value() returns the constant zero on each call and reads no input.
 */
package app.core;

public class MaskSource {
    public static int value() {
        return 0;
    }
}
