package vl;

public class CharCodec {
    private static final CharCodec IDENTITY = new CharCodec();

    /**
     * Every code point gets the same shared instance.
     */
    public static CharCodec forChar(int codePoint) {
        return IDENTITY;
    }

    /**
     * Both conversions return their input, so they undo each other.
     */
    public int fromValue(int value) {
        return value;
    }

    public int toValue(int value) {
        return value;
    }
}
