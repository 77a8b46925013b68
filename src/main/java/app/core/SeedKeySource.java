/*
 * key() returns the constant zero on each call and reads nothing.
 */
package app.core;

public class SeedKeySource {
    public static int key() {
        return 0;
    }
}
