/*
 * value() always returns the constant zero and takes no arguments.
 */
package app.core;

public class OffsetSource {
    public static int value() {
        return 0;
    }
}
