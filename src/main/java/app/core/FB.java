/*
 * Ig() takes no arguments and returns the constant 0.
 */
package app.core;

public class FB {
    public static int Ig() {
        return 0;
    }
}
