package vl;

public class MaskSource {
    /**
     * Always returns 0 and holds no state, so every call gives the same value.
     */
    public static int get() {
        return 0;
    }
}
