package decoding;

public class KeyTable {
    /**
     * All three names share one array.
     */
    public static short[] KEYS = {0};

    public static short[] keys = KEYS;

    public static short[] table = KEYS;
}
