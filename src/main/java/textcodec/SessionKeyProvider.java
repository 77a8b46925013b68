package textcodec;

public class SessionKeyProvider {
    /**
     * Returns the same value on every call and keeps no state.
     */
    public static int key() {
        return 0;
    }
}
