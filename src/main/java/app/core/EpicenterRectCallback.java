/*
 * Gives a transition a fixed epicenter rectangle, stored together with the transition host that
 * owns it.
 */
package app.core;

import android.graphics.Rect;
import android.transition.Transition;

public class EpicenterRectCallback extends Transition.EpicenterCallback {
    public final TransitionHost owner;

    public final Rect epicenter;

    public EpicenterRectCallback(TransitionHost owner, Rect rect) {
        this.owner = owner;
        this.epicenter = rect;
    }

    @Override
    public Rect onGetEpicenter(Transition transition) {
        // A null or empty rectangle reports no epicenter instead of a zero-size one.
        return epicenter == null || epicenter.isEmpty() ? null : epicenter;
    }
}
