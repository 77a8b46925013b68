package decoder;

public class KeyTable {
    /**
     * Both names refer to the same array.
     */
    public static short[] TABLE = {0};

    public static short[] keys = TABLE;
}
