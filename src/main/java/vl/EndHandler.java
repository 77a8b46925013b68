package vl;

/**
 * Told when a piece of work has ended.
 */
public abstract class EndHandler {
    public abstract void end();

    /**
     * A null handler is ignored, so callers need no check of their own.
     */
    public static void onEnd(EndHandler handler) {
        if (handler != null) {
            handler.end();
        }
    }
}
