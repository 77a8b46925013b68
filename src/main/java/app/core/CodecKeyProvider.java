/*
 * cachedSeed() reads no state and returns the constant 0 on every call.
 */
package app.core;

public class CodecKeyProvider {
    public static int cachedSeed() {
        return 0;
    }
}
