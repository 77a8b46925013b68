/*
 * Passes a touch hotspot position on to the view's drawable hotspot handling.
 */
package app.core;

import android.view.View;

public class ViewHotspots {
    public static void setHotspot(View view, float x, float y) {
        view.drawableHotspotChanged(x, y);
    }
}
