/*
 * Runs a stored EndHandler when an animation finishes, gated by a flag fixed at construction; only
 * the end event is handled, other Animator callbacks keep the adapter's empty defaults.
 */
package vl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndListener extends AnimatorListenerAdapter {

    public final EndHandler callback;

    public final boolean notifyEnd;

    public AnimatorEndListener(EndHandler endHandler, boolean notifyEnd) {
        this.callback = endHandler;
        this.notifyEnd = notifyEnd;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The handler runs only when notifyEnd is false; with true, the end event is ignored.
        if (!this.notifyEnd) {
            EndHandler.onEnd(this.callback);
        }
    }
}
