package app.core;

import io.grpc.internal.ClientStreamListener;

/**
 * A client stream: whether it is closed, and the listener told of its close.
 */
public class ManagedStream {
    /**
     * Plain public field with no synchronization: whichever thread writes last sets the state.
     */
    public boolean closed;
    public final ClientStreamListener listener;

    public ManagedStream(ClientStreamListener listener) {
        this.listener = listener;
    }

    /**
     * Writes only the flag; the listener is not told of the close here.
     */
    public static void setClosed(ManagedStream stream, boolean closed) {
        stream.closed = closed;
    }

    public static ClientStreamListener getListener(ManagedStream stream) {
        return stream.listener;
    }
}
