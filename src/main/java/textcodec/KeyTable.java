package textcodec;

public class KeyTable {
    /**
     * One shared array that can be changed from anywhere.
     */
    public static short[] keys = {0};
}
