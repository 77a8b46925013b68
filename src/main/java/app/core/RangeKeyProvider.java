/*
 * cachedSeed() returns the constant zero; nothing is cached or computed here.
 */
package app.core;

public class RangeKeyProvider {
    public static int cachedSeed() {
        return 0;
    }
}
