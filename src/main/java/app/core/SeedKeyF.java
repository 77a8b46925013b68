/*
 * getSeed() is the only member and returns the constant zero each time.
 */
package app.core;

public class SeedKeyF {
    public static int getSeed() {
        return 0;
    }
}
