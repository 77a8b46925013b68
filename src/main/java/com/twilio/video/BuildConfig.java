package com.twilio.video;

import app.core.CharCodec;
import app.core.ClientKeyProvider;
import core.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.IntKeySource;
import app.core.JsonKeyDecoder;
import app.core.KeyOffsetSource;
import app.core.RoomKeyProvider;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME;
  public static final String TWILIO_VIDEO_ANDROID_LIBRARY;
  public static final String LIBRARY_PACKAGE_NAME;
  public static final String BUILD_TYPE;

  static {
    VERSION_NAME = JsonKeyDecoder.decode("", (short) (ConfigKeyProvider.key() ^ (0x6bda82e4 ^ 0x6bda8f20)));

    int librarySeed = IntKeySource.key() ^ 0xa0ecee96;
    short libraryKey = (short) (KeyOffsetSource.key() ^ librarySeed);
    short libraryOffset = (short) (KeyOffsetSource.key() ^ (0x653f416a ^ 0x653f3f91));
    int[] libraryChars = new int["".length()];
    CodePointReader libraryReader = new CodePointReader("");
    int libraryIndex = 0;
    while (libraryReader.hasNext()) {
      int codePoint = libraryReader.next();
      CharCodec codec = CharCodec.forCodePoint(codePoint);
      libraryChars[libraryIndex] = codec.toCodePoint(codec.toValue(codePoint) - (libraryKey + libraryIndex) + libraryOffset);
      libraryIndex++;
    }
    TWILIO_VIDEO_ANDROID_LIBRARY = new String(libraryChars, 0, libraryIndex);

    int packageSeed = ClientKeyProvider.key() ^ (0x7db2247b ^ 0x82aa15af);
    short packageKey = (short) (RoomKeyProvider.key() ^ (0x70ce9f30 ^ 0x2506f2cc ^ 0x55c82609));
    short packageStep = (short) (RoomKeyProvider.key() ^ packageSeed);
    int[] packageChars = new int["".length()];
    CodePointReader packageReader = new CodePointReader("");
    int packageIndex = 0;
    while (packageReader.hasNext()) {
      int codePoint = packageReader.next();
      CharCodec codec = CharCodec.forCodePoint(codePoint);
      packageChars[packageIndex] = codec.toCodePoint((packageIndex * packageStep ^ packageKey) + codec.toValue(codePoint));
      packageIndex++;
    }
    LIBRARY_PACKAGE_NAME = new String(packageChars, 0, packageIndex);

    int buildTypeSeed = IntKeySource.key() ^ (0x3faf4532 ^ 0x9f43c2c1);
    short buildTypeKey = (short) (KeyOffsetSource.key() ^ (0x6812ddcc ^ 0x6812f2ad));
    short buildTypeStep = (short) (KeyOffsetSource.key() ^ buildTypeSeed);
    int[] buildTypeChars = new int["".length()];
    CodePointReader buildTypeReader = new CodePointReader("");
    int buildTypeIndex = 0;
    while (buildTypeReader.hasNext()) {
      int codePoint = buildTypeReader.next();
      CharCodec codec = CharCodec.forCodePoint(codePoint);
      buildTypeChars[buildTypeIndex] = codec.toCodePoint(codec.toValue(codePoint) - (buildTypeIndex * buildTypeStep ^ buildTypeKey));
      buildTypeIndex++;
    }
    BUILD_TYPE = new String(buildTypeChars, 0, buildTypeIndex);
  }
}
