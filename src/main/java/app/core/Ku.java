/*
 * Ig() takes no arguments and returns the constant 0.
 */
package app.core;

public class Ku {
    public static int Ig() {
        return 0;
    }
}
