/*
 * Serves an HTTP response body read from a disk cache snapshot, with length and media type parsed
 * from stored header strings when asked. The constructor wraps stream 1 of the snapshot in a
 * forwarding source and buffers it once, so every source() call returns that same buffered stream.
 */
package app.core;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class CacheResponseBody extends ResponseBody {
    public final BufferedSource bodySource;
    @Nullable
    public final String contentLengthString;
    @Nullable
    public final String contentTypeString;
    public final DiskLruCache.Snapshot snapshot;


    public CacheResponseBody(final DiskLruCache.Snapshot snapshot, String contentTypeString, String contentLengthString) {
        this.snapshot = snapshot;
        this.contentTypeString = contentTypeString;
        this.contentLengthString = contentLengthString;
        // The forwarder receives both this body and the snapshot along with stream 1.
        Source forwarder = new SnapshotSourceForwarder(this, snapshot.getSource(1), snapshot);
        this.bodySource = Okio.buffer(forwarder);

    }

    @Override
    public long contentLength() {
        // An absent length or one that is not a number yields -1, meaning unknown; for example
        // "abc" throws NumberFormatException and returns -1.
        long length = -1L;
        if (this.contentLengthString != null) {
            try {
                length = Long.parseLong(this.contentLengthString);
            } catch (NumberFormatException unused) {
                return -1;
            }
        }
        return length;
    }

    @Override
    public MediaType contentType() {
        if (this.contentTypeString != null) {
            // MediaType.parse gives null for malformed text, so a stored string can still produce
            // a null media type.
            return MediaType.parse(this.contentTypeString);
        }
        return null;
    }

    @Override
    public BufferedSource source() {
        return this.bodySource;
    }
}
