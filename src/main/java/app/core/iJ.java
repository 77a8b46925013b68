/*
 * Ig() returns the constant zero and takes no input.
 */
package app.core;

public class iJ {
    public static int Ig() {
        return 0;
    }
}
