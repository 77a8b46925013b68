/*
 * forCodePoint gives each code point the one shared instance, whose two value methods both return
 * their argument unchanged.
 */
package codec;

public class CharMapper {
    private static final CharMapper IDENTITY = new CharMapper();

    public static CharMapper forCodePoint(int codePoint) {
        return IDENTITY;
    }

    public int decodeValue(int value) {
        return value;
    }

    public int encodeValue(int value) {
        return value;
    }
}
