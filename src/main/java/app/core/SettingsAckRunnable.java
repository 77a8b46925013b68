/*
 * A NamedRunnable whose execute step calls onSettings on the listener of the reader held by the
 * handle, passing that same reader; format and args name the running thread.
 */
package app.core;

import okhttp3.internal.NamedRunnable;

public class SettingsAckRunnable extends NamedRunnable {
    public final ReaderHandle connection;

    public SettingsAckRunnable(ReaderHandle readerHandle, String format, Object... args) {
        super(format, args);
        this.connection = readerHandle;
    }

    @Override
    public void execute() {
        this.connection.reader.listener.onSettings(this.connection.reader);
    }
}
