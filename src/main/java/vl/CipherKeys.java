package vl;

public class CipherKeys {
    /**
     * One shared array that can be changed from anywhere.
     */
    public static short[] TABLE = {0};
}
