/*
 * Callable that builds precomputed text from the stored text and params when called, so it can be
 * submitted to an executor. The fields are mutable and are read only at call time.
 */
package app.core;

import androidx.core.text.PrecomputedTextCompat;

import java.util.concurrent.Callable;

public class PrecomputedTextCallable implements Callable<PrecomputedTextCompat> {
    public PrecomputedTextCompat.Params mParams;
    public CharSequence mText;

    public PrecomputedTextCallable(PrecomputedTextCompat.Params params, CharSequence text) {
        this.mParams = params;
        this.mText = text;
    }

    @Override
    public PrecomputedTextCompat call() throws Exception {
        return PrecomputedTextCompat.create(this.mText, this.mParams);
    }
}
