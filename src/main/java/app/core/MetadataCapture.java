package app.core;

import io.grpc.Metadata;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The response headers and trailers a call received, as {@link MetadataCapturingListener} stores them.
 */
public class MetadataCapture {
    /**
     * Each reference holds null until the capturing listener stores the received metadata.
     */
    public final AtomicReference<Metadata> headers = new AtomicReference<>();
    public final AtomicReference<Metadata> trailers = new AtomicReference<>();
}
