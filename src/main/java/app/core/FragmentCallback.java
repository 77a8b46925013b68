package app.core;

/**
 * Work that {@link FragmentRunnable} dispatches for its fragment.
 */
public interface FragmentCallback {
    /**
     * Runs with no arguments, so the implementation must carry its own fragment state.
     */
    void dispatch();
}
