package app.core;

import io.grpc.ClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.Status;

public final class MetadataCapturingListener
        extends ForwardingClientCallListener.SimpleForwardingClientCallListener {
    public final CapturingCall callerState;

    public MetadataCapturingListener(CapturingCall callerState, ClientCall.Listener delegate) {
        super(delegate);
        this.callerState = callerState;
    }

    /**
     * Stores the response headers in the shared capture before forwarding them to the delegate.
     * @param headers the response headers of the call
     */
    @Override
    public void onHeaders(Metadata headers) {
        MetadataCapture capture = callerState.capture;
        capture.headers.set(headers);
        super.onHeaders(headers);
    }

    @Override
    public void onClose(Status status, Metadata trailers) {
        MetadataCapture capture = callerState.capture;
        capture.trailers.set(trailers);
        super.onClose(status, trailers);
    }
}
