package app.core;

/**
 * The owner of a transition whose epicenter {@link EpicenterRectCallback} reports.
 */
public class TransitionHost {
}
