/*
 * Ig() takes no input and returns the constant 0 on each call.
 */
package app.core;

public class Hv {
    public static int Ig() {
        return 0;
    }
}
