package app.core;

/**
 * Told when an animation has completed.
 */
public interface AnimationEndCallback {
    /**
     * Takes no arguments, so an implementation must hold whatever state it needs.
     */
    void complete();
}
