/*
 * of ignores its code point and returns one shared instance whose decode and encode return their
 * input.
 */
package app.core;

public class CharTransform {
    private static final CharTransform IDENTITY = new CharTransform();

    public static CharTransform of(int codePoint) {
        return IDENTITY;
    }

    public int decode(int value) {
        return value;
    }

    public int encode(int value) {
        return value;
    }
}
