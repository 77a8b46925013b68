/*
 * Static pass-throughs to TextView methods for font variation and auto-sizing, each forwarding its
 * arguments unchanged.
 */
package app.core;

import android.widget.TextView;

public class TextViewHelper {
    public static boolean setFontVariation(TextView textView, String settings) {
        // Returns the platform's result, which is false when the settings are rejected.
        return textView.setFontVariationSettings(settings);
    }

    public static int getAutoSizeStepGranularity(TextView textView) {
        return textView.getAutoSizeStepGranularity();
    }

    public static void setAutoSizeUniform(TextView textView, int minSize, int maxSize, int stepGranularity, int unit) {
        // The platform throws IllegalArgumentException for invalid sizes or a non-positive step.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, unit);
    }

    public static void setAutoSizePresetSizes(TextView textView, int[] presetSizes, int unit) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
    }
}
