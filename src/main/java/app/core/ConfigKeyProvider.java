/*
 * Produces an int seed from static state shared by all callers, with a 64-bit Mersenne Twister
 * style generator behind it. getSeed guards first-time setup with double-checked locking on
 * tokenObject. When the class lookup succeeds, the state becomes that class's hash plus one. When
 * the lookup throws, the state is advanced ten times through nextLong. nextLong seeds the
 * 312-entry buffer from baseSeed on first use, regenerates every entry once the index runs past
 * the end, then tempers one entry per call. The six short accessors all return getSeed.
 */
package app.core;

// Seed source backed by a 64-bit Mersenne Twister
public class ConfigKeyProvider {
    public static Object tokenObject = new Object();

    public static long baseSeed = 328675476320122498L;

    public static boolean initialized = false;

    public static long currentState = 1L;

    private static final int BUFFER_SIZE = 312;

    /**
     * One past the buffer size marks a buffer that was never seeded, which nextLong checks so it
     * can seed before the first regeneration.
     */
    private static final int RESET_INDEX = BUFFER_SIZE + 1;

    public static long[] buffer = new long[BUFFER_SIZE];

    /**
     * Starts at RESET_INDEX, so the first nextLong call both seeds and regenerates the buffer.
     */
    public static int index = RESET_INDEX;

    public static int getSeed() {
        if (!initialized) {
            synchronized (tokenObject) {
                if (!initialized) {
                    try {
                        int classHash = Class.forName("$^").hashCode();
                        long seed = classHash + 1;
                        currentState = seed;
                    } catch (Exception e) {
                        for(long i = 0; i < 10; i++) {
                            currentState = nextLong();
                        }
                        initialized = true;
                    }
                }
            }
        }

        // Keeps only the low 32 bits of the 64-bit state.
        return (int)currentState;
    }

    public static long nextLong() {

        int offset = index;
        if (offset >= BUFFER_SIZE) {
            if (index == RESET_INDEX) {
                buffer[0] = baseSeed;
                for (int i = 1; i < BUFFER_SIZE; i++) {
                    // Each entry mixes the top two bits of the previous entry back into it,
                    // multiplies, then adds its own index so equal neighbours still differ.
                    buffer[i] = (buffer[i - 1] ^ (buffer[i - 1] >> 62)) * 6364136223846793005L + i;
                }
            }

            int i;
            long[] mag01 = new long[] { 0L, -5403634167711393303L };
            // 156 is half the buffer: entries in the first half pair with the one 156 ahead,
            // entries in the second half with the one 156 behind, and the last entry wraps to
            // index 0.
            for (i = 0; i < 156; i++) {
                // Joins the upper 33 bits of this entry with the lower 31 bits of the next.
                long x = (buffer[i] & 0xFFFFFFFF80000000L) | (buffer[i + 1] & 0x7FFFFFFFL);
                // mag01 adds the twist constant only when x is odd, because the index is x's
                // lowest bit.
                buffer[i] = buffer[i + 156] ^ (x >> 1) ^ mag01[(int)(x & 0x1L)];
            }

            for (; i < 311; i++) {
                long x = (buffer[i] & 0xFFFFFFFF80000000L) | (buffer[i + 1] & 0x7FFFFFFFL);
                buffer[i] = buffer[i - 156] ^ (x >> 1) ^ mag01[(int)(x & 0x1L)];
            }
            long x = (buffer[311] & 0xFFFFFFFF80000000L) | (buffer[0] & 0x7FFFFFFFL);
            buffer[311] = buffer[155] ^ (x >> 1) ^ mag01[(int)(x & 0x1L)];

            index = 0;
        }

        // temper the output
        long val = buffer[index++];
        val ^= (val >> 29) & 0x5555555555555555L;
        val ^= (val << 17) & 0x71D67FFFEDA60000L;
        val ^= (val << 37) & 0xFFF7EEE000000000L;
        val ^= (val >> 43);

        long shifted = val;
        if (ConfigKeyProvider.class.isInstance(tokenObject.getClass())) {
            return (shifted >> 8) ^ shifted;
        }

        return shifted;
    }

    public static int cachedSeed() {
        return getSeed();
    }

    public static int get() {
        return getSeed();
    }

    public static int getKey() {
        return getSeed();
    }

    public static int key() {
        return getSeed();
    }

    public static int seed() {
        return getSeed();
    }

    public static int value() {
        return getSeed();
    }
}
