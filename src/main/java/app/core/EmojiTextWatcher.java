/*
 * Runs EmojiCompat emoji processing on an EditText's text as it changes. onTextChanged processes
 * only the newly inserted range once EmojiCompat has loaded. While loading is still pending, it
 * registers one lazily created init callback tied to the same EditText. setEnabled unregisters
 * that callback whenever the flag flips, and when turning on it reprocesses the whole text while
 * carrying over the selection bounds.
 */
package app.core;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled;
    public EmojiCompat.InitCallback initCallback;
    /**
     * Integer.MAX_VALUE puts no cap on how many emoji one process call converts.
     */
    public int maxEmojiCount = Integer.MAX_VALUE;
    /**
     * 0 is EmojiCompat.REPLACE_STRATEGY_DEFAULT.
     */
    public int replaceStrategy = 0;
    public final boolean skipIfUnconfigured;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public EmojiTextWatcher(EditText editText, boolean skipIfUnconfigured) {
        this.editText = editText;
        this.skipIfUnconfigured = skipIfUnconfigured;
        this.enabled = true;
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        this.maxEmojiCount = maxEmojiCount;
    }

    public int getMaxEmojiCount() {
        return this.maxEmojiCount;
    }

    public int getReplaceStrategy() {
        return this.replaceStrategy;
    }

    public void setReplaceStrategy(int replaceStrategy) {
        this.replaceStrategy = replaceStrategy;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only insertions or same-length replacements (before <= count) on Spannable text are
        // handled. Deletions are ignored, and nothing runs in the layout editor.
        if (!this.editText.isInEditMode() && !shouldSkip() && before <= count && (text instanceof Spannable)) {
            int loadState = EmojiCompat.get().getLoadState();
            // State 1 (succeeded) processes start..start+count with the configured cap and
            // strategy. States 0 (loading) and 3 (default) fall through to register the callback.
            // Any other state, such as 2 (failed), returns without doing anything.
            if (loadState != 0) {
                if (loadState != 1) {
                    if (loadState != 3) {
                        return;
                    }
                } else {
                    EmojiCompat.get().process((Spannable) text, start, start + count, this.maxEmojiCount, this.replaceStrategy);
                    return;
                }
            }
            EmojiCompat.get().registerInitCallback(getInitCallback());
        }
    }

    private boolean shouldSkip() {
        // Skips when disabled, or when skipIfUnconfigured is false and EmojiCompat has not been
        // configured.
        return !this.enabled || (!this.skipIfUnconfigured && !EmojiCompat.isConfigured());
    }

    private EmojiCompat.InitCallback getInitCallback() {
        if (this.initCallback == null) {
            // Created once and reused, so every registration and the unregister in setEnabled
            // refer to the same object.
            this.initCallback = new EmojiInitCallback(this.editText);
        }
        return this.initCallback;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (this.initCallback != null) {
                // Any callback created earlier is unregistered on every toggle, on or off.
                EmojiCompat.get().unregisterInitCallback(this.initCallback);
            }
            this.enabled = enabled;
            if (enabled) {
                processText(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    public static void processText(EditText editText, int loadState) {
        // Does nothing unless EmojiCompat has loaded (state 1) and the view is attached to a
        // window.
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editableText = editText.getEditableText();
            // Selection bounds are read before the whole text is processed and are then passed to
            // EmojiSpanHelper.updateSelection.
            int selectionStart = Selection.getSelectionStart(editableText);
            int selectionEnd = Selection.getSelectionEnd(editableText);
            EmojiCompat.get().process(editableText);
            EmojiSpanHelper.updateSelection(editableText, selectionStart, selectionEnd);
        }
    }
}
