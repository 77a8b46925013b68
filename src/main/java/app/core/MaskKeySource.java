/*
 * key() returns the constant zero on each call and keeps no state.
 */
package app.core;

public class MaskKeySource {
    public static int key() {
        return 0;
    }
}
