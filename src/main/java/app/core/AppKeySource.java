/*
 * key() takes no arguments and returns the constant 0 every time.
 */
package app.core;

public class AppKeySource {
    public static int key() {
        return 0;
    }
}
