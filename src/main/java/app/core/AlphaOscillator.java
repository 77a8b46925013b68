/*
 * Drives a view's alpha from the oscillator curve, setting the value sampled at t on each call.
 */
package app.core;

import android.view.View;

import androidx.constraintlayout.motion.utils.ViewOscillator;

public class AlphaOscillator extends ViewOscillator {
    @Override
    public void setProperty(View view, float t) {
        view.setAlpha(get(t));
    }
}
