/*
 * Gives a view a rounded-rectangle outline sized from the wrapped button rather than from the view
 * passed in, so clipping and shadows follow that button's bounds.
 */
package app.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterButton;

public class ButtonOutlineProvider extends ViewOutlineProvider {
    public final ImageFilterButton button;

    public ButtonOutlineProvider(final ImageFilterButton button) {
        this.button = button;
    }

    @Override
    public void getOutline(final View view, final Outline outline) {
        final int width = this.button.getWidth();
        final int height = this.button.getHeight();
        final float round = ImageFilterButton.Ig(this.button);
        // The radius is half the shorter side scaled by round. For example, 200x80 with round 0.5
        // gives 20, and round 1 gives a pill shape.
        outline.setRoundRect(0, 0, width, height, Math.min(width, height) * round / 2.0f);
    }
}
