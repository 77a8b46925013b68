package vl;

public class SeedKeyA {
    /**
     * Always returns 0 and holds no state, so every call gives the same value.
     */
    public static int value() {
        return 0;
    }
}
