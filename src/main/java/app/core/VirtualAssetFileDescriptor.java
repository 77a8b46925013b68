/*
 * Wraps an existing asset descriptor. With useAssetDescriptor true, it delegates the descriptor,
 * offset and length to the parent. Otherwise it reports cachedLength and offset zero, and it opens
 * filePath afresh. Closing deletes that file when an input stream was set. Output streams and
 * parceling always end in an exception.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VirtualAssetFileDescriptor extends AssetFileDescriptor {
    public long cachedLength;
    public FileDescriptor fileDescriptor;
    public FileInputStream inputStream;
    public String filePath;
    /**
     * Selects between the wrapped asset values and the file at filePath. The getters for length,
     * offset and parcel descriptor all branch on it.
     */
    public boolean useAssetDescriptor = true;

    public VirtualAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
        super(assetFileDescriptor.getParcelFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    @Override
    public void close() throws IOException {
        FileInputStream fileInputStream = this.inputStream;
        if (fileInputStream != null) {
            fileInputStream.close();
            new File(this.filePath).delete();
        }
        super.close();
    }

    @Override
    public FileInputStream createInputStream() throws IOException {
        // A negative length means the length is unknown, so the whole parcel descriptor is
        // streamed. Otherwise the inherited auto-close stream is built from this object, using its
        // overridden offset and length.
        return getLength() < 0 ? new ParcelFileDescriptor.AutoCloseInputStream(getParcelFileDescriptor()) : new AutoCloseInputStream(this);
    }

    @Override
    public FileOutputStream createOutputStream() throws IOException {
        super.createOutputStream();
        // This always throws. The super call runs first, so any exception it raises surfaces
        // instead of this one.
        throw new IOException(JsonKeyDecoderAlt.decode("", (short) (DisplayKeyProvider.seed() ^ (0x6dd66e35 ^ 0x6dd63b88))));
    }

    @Override
    public long getDeclaredLength() {
        long declaredLength = super.getDeclaredLength();
        // Only a declared length equal to the seed-derived constant is returned as is. Any other
        // value is replaced by getLength.
        return declaredLength != (KeyOffsetSource.seed() ^ 0xc8ce0eb809f8e123L) ? getLength() : declaredLength;
    }

    @Override
    public FileDescriptor getFileDescriptor() {
        // Returns the field, not the parent's descriptor, so this is null until the field is
        // assigned.
        return this.fileDescriptor;
    }

    @Override
    public long getLength() {
        return this.useAssetDescriptor ? super.getLength() : this.cachedLength;
    }

    @Override
    public ParcelFileDescriptor getParcelFileDescriptor() {
        if (this.useAssetDescriptor) {
            return super.getParcelFileDescriptor();
        }
        try {
            File file = new File(this.filePath);
            if (file.exists()) {
                // Each call opens a new descriptor that the caller must close. A missing file or a
                // failed open yields null, not an exception.
                return ParcelFileDescriptor.open(file, 0x2d4342dd ^ 0x1e37f419 ^ 0x2374b6c4);
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public long getStartOffset() {
        if (this.useAssetDescriptor) {
            return super.getStartOffset();
        }
        // In file-backed mode, reads start at the beginning of the file.
        return 0L;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parent writes its data into the parcel before the unconditional throw, so the parcel
        // is left partly written.
        super.writeToParcel(parcel, flags);
        short key = (short) (SeedKeyA.seed() ^ (0x48d100ca ^ 0x7d55dc08 ^ 0x35849ade));
        int[] codePoints = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int count = 0;
        // Decode the exception message code point by code point.
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.next();
            CharCodec codec = CharCodec.of(codePoint);
            codePoints[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + count));
            count++;
        }
        throw new RuntimeException(new String(codePoints, 0, count));
    }
}
