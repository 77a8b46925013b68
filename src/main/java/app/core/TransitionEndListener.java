/*
 * Animator listener that runs when the animation ends. It ends the parent's view transition for
 * the child, applies the fragment's target state to the child only when removeChild is set, and
 * then calls complete on the callback.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class TransitionEndListener extends AnimatorListenerAdapter {
    public final ViewTransition transition;
    public final ViewGroup parent;
    public final View child;
    public final boolean removeChild;
    public final FragmentWrapper fragment;
    public final AnimationEndCallback callback;

    public TransitionEndListener(ViewTransition transition, ViewGroup parent, View child, boolean removeChild, FragmentWrapper fragment, AnimationEndCallback callback) {
        this.transition = transition;
        this.parent = parent;
        this.child = child;
        this.removeChild = removeChild;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Runs first, so the parent stops holding the child for the animation before the child's
        // state changes and completion is signalled.
        this.parent.endViewTransition(this.child);
        if (this.removeChild) {
            this.fragment.getTargetState().applyTo(this.child);
        }
        this.callback.complete();
    }
}
