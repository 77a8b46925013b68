/*
 * key() takes no input and returns the constant 0 every time.
 */
package app.core;

public class ErrorKeySource {
    public static int key() {
        return 0;
    }
}
