/*
 * A gRPC metadata key whose values go through an ASCII marshaller. toBytes turns a value into its
 * ASCII string and then into US-ASCII bytes, and parseBytes reverses those steps. The constructor
 * builds two strings one character at a time from keys returned by provider classes. It rejects
 * any name that ends with the first string, and it uses the second as the message for the
 * null-marshaller check.
 */
package app.core;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import io.grpc.Metadata;

public class AsciiMetadataKey<T> extends Metadata.Key<T> {
    public final Metadata.AsciiMarshaller<T> marshaller;

    public AsciiMetadataKey(String name, boolean flag, Metadata.AsciiMarshaller marshaller, MetadataOptions options) {
        this(name, flag, marshaller);
    }

    public AsciiMetadataKey(String name, boolean flag, Metadata.AsciiMarshaller<T> marshaller) {
        super(name, flag, marshaller, null);
        short key = (short) (DisplayKeyProvider.key() ^ 0x4bcc);
        int[] chars = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i = 0;
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.nextCodePoint();
            CharCodec codec = CharCodec.of(codePoint);
            // Each code point value is shifted up by twice the key plus its index, so index 0 gets
            // 2*key and index 3 gets 2*key+3. CharCodec then turns the value back into a code
            // point.
            chars[i] = codec.fromValue(key + key + i + codec.toValue(codePoint));
            i++;
        }
        String suffix = new String(chars, 0, i);
        // The name must not end with the decoded suffix.
        Preconditions.checkArgument(!name.endsWith(suffix),
                StringDecoder.decode("",
                (short) (SeedProvider.key() ^ 0xfffffe51)), name, suffix);
        short key2 = (short) (KeySeedProvider.key() ^ 0x598);
        int[] chars2 = new int["".length()];
        CodePointReader codePointReader2 = new CodePointReader("");
        int i2 = 0;
        while (codePointReader2.hasNext()) {
            int codePoint = codePointReader2.nextCodePoint();
            CharCodec codec = CharCodec.of(codePoint);
            // This shift is subtracted and mixes the index in with XOR, so index 0 loses key2 and
            // index 1 loses key2^1.
            chars2[i2] = codec.fromValue(codec.toValue(codePoint) - (key2 ^ i2));
            i2++;
        }
        // checkNotNull throws NullPointerException with the built message when marshaller is null;
        // otherwise it returns the same reference, which is stored.
        this.marshaller = Preconditions.checkNotNull(marshaller, new String(chars2, 0, i2));
    }

    @Override
    public byte[] toBytes(T value) {
        // Characters that US-ASCII cannot map become '?' bytes when encoded.
        return this.marshaller.toAsciiString(value).getBytes(Charsets.US_ASCII);
    }

    @Override
    public T parseBytes(byte[] bytes) {
        // Bytes above 0x7F decode to the replacement character U+FFFD before the marshaller parses
        // the string.
        return this.marshaller.parseAsciiString(new String(bytes, Charsets.US_ASCII));
    }
}
