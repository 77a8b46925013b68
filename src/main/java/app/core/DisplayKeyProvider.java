/*
 * Every static method here takes no input and returns the constant 0, so callers get the same
 * value from each, on every call.
 */
package app.core;

public class DisplayKeyProvider {
    public static int cachedSeed() {
        return 0;
    }

    public static int get() {
        return 0;
    }

    public static int getKey() {
        return 0;
    }

    public static int getSeed() {
        return 0;
    }

    public static int key() {
        return 0;
    }

    public static int seed() {
        return 0;
    }

    public static int value() {
        return 0;
    }
}
