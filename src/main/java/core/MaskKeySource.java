package core;

public class MaskKeySource {
    /**
     * Returns the same value on every call and keeps no state.
     */
    public static int value() {
        return 0;
    }
}
