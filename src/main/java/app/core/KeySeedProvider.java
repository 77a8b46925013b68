/*
 * key() takes no input and returns the constant 0 on each call.
 */
package app.core;

public class KeySeedProvider {
    public static int key() {
        return 0;
    }
}
