package app.core;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * Once EmojiCompat has loaded, processes the text of the edit text that waited for it.
 */
public class EmojiInitCallback extends EmojiCompat.InitCallback {
    /**
     * Held weakly, so a pending EmojiCompat load does not keep the view alive.
     */
    private final WeakReference<EditText> editText;

    public EmojiInitCallback(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        // get() is null once the view has been collected, and processText then receives null.
        EmojiTextWatcher.processText(editText.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
    }
}
