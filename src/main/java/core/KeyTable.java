package core;

public class KeyTable {
    /**
     * All four names share one array, so a write through one of them is seen through all of them.
     */
    public static short[] KEYS = {0};

    public static short[] entries = KEYS;

    public static short[] keys = KEYS;

    public static short[] table = KEYS;

    public static short[] values = KEYS;
}
