/*
 * key() returns the constant zero on each call and keeps no state.
 */
package app.core;

public class TagKeySource {
    public static int key() {
        return 0;
    }
}
