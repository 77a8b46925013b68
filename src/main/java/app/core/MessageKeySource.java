/*
 * key() returns the constant zero and holds no state between calls.
 */
package app.core;

public class MessageKeySource {
    public static int key() {
        return 0;
    }
}
