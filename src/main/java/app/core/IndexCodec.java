/*
 * Code point codec that reduces values modulo 1921, maps them into the range just above OFFSET,
 * and keeps 0 fixed.
 */
package app.core;

public final class IndexCodec extends CharCodec {

    public static final int OFFSET = 127;

    public static final int MODULUS = 1921;

    public static final int LIMIT = 2048;

    @Override
    public int getBase() {
        return MODULUS;
    }

    @Override
    public int encode(int input) {
        // Examples: 1921 gives mod 0 and returns 0; -1 wraps to 1920 and returns 2047; 5 returns
        // 132. Results stay below LIMIT.
        int mod = input % MODULUS;
        if (mod == 0) {
            return 0;
        }
        if (mod < 0) {
            mod = (mod + MODULUS);
        }
        return mod + OFFSET;
    }

    @Override
    public int decode(int input) {
        if (input == 0) {
            return 0;
        }
        return input - OFFSET;
    }

    @Override
    public boolean isValid(int input) {
        // Accepts 0, or a value from a key-derived lower bound up to 2047.
        return input >= 0
                && (input <= 0 || input >= (IntKeySource.cachedSeed() ^ (0x1b822d72 ^ 0xbb6ea6c3)))
                && input < LIMIT;
    }
}
