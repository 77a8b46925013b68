/*
 * Builds the value of a Basic authorization header. A prefix string built at runtime is followed
 * by the Base64 form of the user name, a separator and the password. The combined text is turned
 * into bytes using a charset whose name is also built at runtime. If that charset is reported
 * unsupported, the method throws an AssertionError.
 */
package io.grpc.okhttp.internal;

import java.io.UnsupportedEncodingException;

import okio.ByteString;

import app.core.CharCodec;
import app.core.CodePointIterator;
import app.core.IntKeySource;
import app.core.KeyTable;
import app.core.SaltSource;
import app.core.TextDecoder;

/** Factory class for creating credentials. */
public final class Credentials {

  /**
   * Returns an auth credential for the Basic scheme.
   */
  public static String basic(String user, String password) {
    // Decodes the credential prefix
    short prefixKey = (short)(IntKeySource.value() ^ 0xffff997f);
    short prefixStep = (short)(IntKeySource.value() ^ 0xffff8539);
    int[] prefixCodes = new int["".length()];
    CodePointIterator prefixIterator = new CodePointIterator("");
    int i = 0;
    while (prefixIterator.hasNext()) {
      int codePoint = prefixIterator.next();
      CharCodec codec = CharCodec.forCodePoint(codePoint);
      int decoded = codec.decode(codePoint);
      short[] table = KeyTable.KEYS;
      // Since ^ binds looser than + and *, each code point gains KEYS[i mod length] ^ (2 *
      // prefixKey + i * prefixStep).
      prefixCodes[i] = codec.encode((table[i % table.length] ^ prefixKey + prefixKey + i * prefixStep) + decoded);
      i++;
    }
    String prefix = new String(prefixCodes, 0, i);
    try {
      // String concatenation turns a null user or password into the text "null" instead of
      // failing.
      String userAndPassword = user + TextDecoder.unscramble("", (short)(SaltSource.value() ^ 0x4c3b)) + password;
      // Decodes the charset name
      short charsetKey = (short)(IntKeySource.value() ^ 0xffffdcd7);
      short charsetOffset = (short)(IntKeySource.value() ^ 0xffff8aeb);
      int[] charsetCodes = new int["".length()];
      CodePointIterator charsetIterator = new CodePointIterator("");
      int j = 0;
      while (charsetIterator.hasNext()) {
        int codePoint = charsetIterator.next();
        CharCodec codec = CharCodec.forCodePoint(codePoint);
        // Each code point is lowered by charsetKey plus its index and raised by charsetOffset.
        charsetCodes[j] = codec.encode(codec.decode(codePoint) - (charsetKey + j) + charsetOffset);
        j++;
      }
      String charsetName = new String(charsetCodes, 0, j);
      // ByteString.base64 gives standard padded Base64 of exactly the bytes produced by the chosen
      // charset.
      return prefix + ByteString.of(userAndPassword.getBytes(charsetName)).base64();
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError();
    }
  }
}
