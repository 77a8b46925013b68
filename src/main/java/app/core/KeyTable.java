/*
 * Fills a static table of short values once, when the class initializes, and exposes the same
 * array through three static fields. The array length is SeedProvider.key() XORed with a constant.
 * Indices 0 through 45 are all written, so that length must be at least 46, or initialization
 * fails with ArrayIndexOutOfBoundsException.
 */
package app.core;

public class KeyTable {
    public static short[] table;

    static {
        short[] values = new short[SeedProvider.key() ^ (0x331bac2 ^ 0xfa8751f7)];
        short s = values[45];
        values[0] = 0;
        values[1] = 25237;
        values[2] = 25127;
        values[3] = 25031;
        values[4] = 24443;
        values[5] = 24359;
        values[6] = 24203;
        values[7] = 23671;
        values[8] = 23593;
        values[9] = 22993;
        values[10] = 22871;
        values[11] = 22769;
        values[12] = 22691;
        values[13] = 22573;
        values[14] = 21683;
        values[15] = 21589;
        values[16] = 21517;
        values[17] = 21407;
        values[18] = 21319;
        values[19] = 20183;
        values[20] = 20113;
        values[21] = 19267;
        values[22] = 19181;
        values[23] = 18541;
        values[24] = 18451;
        values[25] = 18367;
        values[26] = 18269;
        values[27] = 17419;
        values[28] = 17341;
        values[29] = 17231;
        values[30] = 17123;
        values[31] = 17029;
        values[32] = 16937;
        values[33] = 16843;
        values[34] = 15803;
        values[35] = 15733;
        values[36] = 15643;
        values[37] = 15551;
        values[38] = 14249;
        values[39] = 14143;
        values[40] = 14011;
        values[41] = 13907;
        values[42] = 13829;
        values[43] = 13723;
        values[44] = 13669;
        values[45] = 13553;
        table = values;
    }

    /**
     * KEYS and keys are initialized after the static block, in textual order, so they refer to the
     * filled array rather than null.
     */
    public static short[] KEYS = table;

    public static short[] keys = table;
}
