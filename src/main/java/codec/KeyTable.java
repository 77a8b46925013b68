/*
 * All five fields alias one single-zero array, so an element write shows through every name.
 */
package codec;

public class KeyTable {
    public static short[] KEYS = {0};

    public static short[] TABLE = KEYS;

    public static short[] keys = KEYS;

    public static short[] table = KEYS;

    public static short[] values = KEYS;
}
