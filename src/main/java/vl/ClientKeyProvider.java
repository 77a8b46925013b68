package vl;

public class ClientKeyProvider {
    /**
     * Returns the same value on every call and keeps no state.
     */
    public static int value() {
        return 0;
    }
}
