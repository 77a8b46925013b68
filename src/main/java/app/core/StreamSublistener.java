package app.core;

/**
 * A listener of one {@link ManagedStream}, which {@link StreamCloseTask} closes.
 */
public class StreamSublistener {
    /**
     * Final: each sublistener serves only the stream it was constructed with.
     */
    public final ManagedStream owner;

    public StreamSublistener(ManagedStream owner) {
        this.owner = owner;
    }
}
