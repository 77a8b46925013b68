package decoder;

public class SaltSeed {
    /**
     * Returns the same value on every call and keeps no state.
     */
    public static int seed() {
        return 0;
    }
}
