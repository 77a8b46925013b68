package app.core;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts a selection back after emoji spans replaced part of the text.
 */
public class EmojiSpanHelper {
    public static void updateSelection(Spannable spannable, int start, int end) {
        // A negative index means no position; when only one index is valid, a cursor is placed
        // there.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            // If both are negative, the selection is left as it was.
            Selection.setSelection(spannable, end);
        }
    }
}
