/*
 * key() has no parameters and returns the constant 0 every time.
 */
package app.core;

public class KeySourceF {
    public static int key() {
        return 0;
    }
}
