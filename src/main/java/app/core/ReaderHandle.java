package app.core;

/**
 * A connection's frame reader, whose listener {@link SettingsAckRunnable} tells of new settings.
 */
public class ReaderHandle {
    public final SettingsReader reader;

    public ReaderHandle(SettingsReader reader) {
        this.reader = reader;
    }

    public static class SettingsReader {
        /**
         * Final: a reader's listener is set once, in the constructor, and never replaced.
         */
        public final Listener listener;

        public SettingsReader(Listener listener) {
            this.listener = listener;
        }
    }

    public interface Listener {
        void onSettings(SettingsReader reader);
    }
}
