/*
 * Ig() returns the constant zero and takes no input.
 */
package app.core;

public class fq {
    public static int Ig() {
        return 0;
    }
}
