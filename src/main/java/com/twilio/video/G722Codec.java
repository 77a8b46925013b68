/*
 * Builds the codec's name string in two places: once at class load for NAME, and again in getName
 * for the AudioCodec constructor. Each build shifts a literal's code points by amounts derived
 * from a key provider.
 */
package com.twilio.video;

import app.core.CharCodec;
import core.CodePointReader;
import app.core.IntKeySource;
import app.core.SeedKeyE;

/** G722 audio codec. */
public class G722Codec extends AudioCodec {
  public static final String NAME;

  static {
    short key = (short) (IntKeySource.key() ^ (0x69935932 ^ 0x68ac3617 ^ 0xfec0b529));
    int[] chars = new int["".length()];
    CodePointReader reader = new CodePointReader("");
    int index = 0;
    while (reader.hasNext()) {
      int codePoint = reader.next();
      CharCodec codec = CharCodec.forCodePoint(codePoint);
      // Each value drops by twice the key plus its position, so the shift rises by one with every
      // character.
      chars[index] = codec.toCodePoint(codec.toValue(codePoint) - (key + key + index));
      index++;
    }
    NAME = new String(chars, 0, index);
  }

  public G722Codec() {
    // The name passed to the superclass comes from getName, not from NAME.
    super(getName());
  }

  private static String getName() {
    short key = (short) (SeedKeyE.key() ^ 0xffff926d);
    int[] chars = new int["".length()];
    CodePointReader reader = new CodePointReader("");
    int index = 0;
    while (reader.hasNext()) {
      int codePoint = reader.next();
      CharCodec codec = CharCodec.forCodePoint(codePoint);
      // Here the shift is three times the key plus the position.
      chars[index] = codec.toCodePoint(codec.toValue(codePoint) - (key + key + key + index));
      index++;
    }
    return new String(chars, 0, index);
  }
}
