/*
 * Supplies one shared, stateless codec whose every int conversion returns its argument unchanged.
 * The three static factories ignore their code point and return the same instance, so results
 * never depend on which factory or code point was used, and any two instances compare equal with
 * ==.
 */
package app.core;

public class CharCodec {
    private static final CharCodec IDENTITY = new CharCodec();

    public static CharCodec forChar(int codePoint) {
        return IDENTITY;
    }

    public static CharCodec forCodePoint(int codePoint) {
        return IDENTITY;
    }

    public static CharCodec of(int codePoint) {
        return IDENTITY;
    }

    public int charOf(int value) {
        return value;
    }

    public int codeOf(int value) {
        return value;
    }

    public int codePointOf(int value) {
        return value;
    }

    /**
     * For example decode(0x41) and encode(0x41) both return 0x41, so encode and decode undo each
     * other trivially.
     */
    public int decode(int value) {
        return value;
    }

    public int encode(int value) {
        return value;
    }

    public int fromCode(int value) {
        return value;
    }

    public int fromIndex(int value) {
        return value;
    }

    public int fromOffset(int value) {
        return value;
    }

    public int fromValue(int value) {
        return value;
    }

    public int toCode(int value) {
        return value;
    }

    public int toCodePoint(int value) {
        return value;
    }

    public int toIndex(int value) {
        return value;
    }

    public int toOffset(int value) {
        return value;
    }

    public int toValue(int value) {
        return value;
    }

    public int valueOf(int value) {
        return value;
    }

    /**
     * getBase and getKind report 0 whatever factory produced the instance.
     */
    public int getBase() {
        return 0;
    }

    public int getKind() {
        return 0;
    }

    /**
     * isValid and isInRange accept any int, negative values included, so no input is rejected.
     */
    public boolean isValid(int value) {
        return true;
    }

    public boolean isInRange(int value) {
        return true;
    }
}
