/*
 * Stores the state a fragment's view should end in; State.applyTo puts a view into that state,
 * either detaching it from its parent or setting its visibility.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment's view on its way to a final state, which is applied once its animation ends.
 */
public class FragmentWrapper {
    public enum State {
        REMOVED,
        VISIBLE,
        GONE,
        INVISIBLE;

        public void applyTo(View view) {
            switch (this) {
                case REMOVED:
                    // Removal happens only when the parent is a ViewGroup; a view with no parent
                    // is left as it is.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    break;
                case VISIBLE:
                    view.setVisibility(View.VISIBLE);
                    break;
                case GONE:
                    view.setVisibility(View.GONE);
                    break;
                case INVISIBLE:
                    view.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Fixed at construction; getTargetState returns it unchanged.
     */
    private final State targetState;

    public FragmentWrapper(State targetState) {
        this.targetState = targetState;
    }

    public State getTargetState() {
        return targetState;
    }
}
