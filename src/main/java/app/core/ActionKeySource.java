/*
 * key() takes no input and returns the constant 0 on every call.
 */
package app.core;

public class ActionKeySource {
    public static int key() {
        return 0;
    }
}
