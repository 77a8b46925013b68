package vl;

/**
 * One shared instance serves every code point, and both decode and encode return their input
 * unchanged.
 */
public class GlyphCodec {
    private static final GlyphCodec IDENTITY = new GlyphCodec();

    public static GlyphCodec of(int codePoint) {
        return IDENTITY;
    }

    public int decode(int value) {
        return value;
    }

    public int encode(int value) {
        return value;
    }
}
