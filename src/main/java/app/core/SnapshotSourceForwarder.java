package app.core;

import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;
import okio.ForwardingSource;
import okio.Source;

/**
 * The body source of a cached response: closing it closes the cache snapshot it reads.
 */
public class SnapshotSourceForwarder extends ForwardingSource {
    public final CacheResponseBody body;
    public final DiskLruCache.Snapshot snapshot;

    public SnapshotSourceForwarder(CacheResponseBody body, Source source, DiskLruCache.Snapshot snapshot) {
        super(source);
        this.body = body;
        this.snapshot = snapshot;
    }

    @Override
    public void close() throws IOException {
        // The snapshot closes first, releasing its cache entry; super.close then closes the
        // wrapped source.
        snapshot.close();
        super.close();
    }
}
