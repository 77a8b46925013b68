package app.core;

/**
 * A call whose metadata is captured: it holds the capture its listener fills.
 */
public class CapturingCall {
    public final MetadataCapture capture;

    /**
     * The capture is fixed at construction; its listener fills it, not this class.
     */
    public CapturingCall(MetadataCapture capture) {
        this.capture = capture;
    }
}
