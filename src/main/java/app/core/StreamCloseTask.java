/*
 * Deferred stream-close callback. It captures the final status, progress and trailers. When run,
 * it marks the owning stream closed and then forwards those values to that stream's listener.
 */
package app.core;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.internal.ClientStreamListener;

public class StreamCloseTask implements Runnable {
    public final StreamSublistener stream;
    public final Status status;
    public final ClientStreamListener.RpcProgress progress;
    public final Metadata trailers;

    public StreamCloseTask(StreamSublistener sublistener, Status status, ClientStreamListener.RpcProgress progress, Metadata metadata) {
        this.stream = sublistener;
        this.status = status;
        this.progress = progress;
        this.trailers = metadata;
    }

    @Override
    public void run() {
        // The closed flag is set before the listener is called, so checks made during the callback
        // already see it.
        ManagedStream.setClosed(this.stream.owner, true);
        ManagedStream.getListener(this.stream.owner).closed(this.status, this.progress, this.trailers);
    }
}
