/*
 * Ig() reads no state and always returns the constant 0.
 */
package app.core;

public class Irg {
    public static int Ig() {
        return 0;
    }
}
