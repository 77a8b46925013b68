package app.core;

/**
 * A view's animated transition that {@link TransitionEndListener} ends.
 */
public class ViewTransition {
}
