/*
 * Immutable KeyedAppState whose getters return the key, severity, message and data fixed at
 * construction.
 */
package app.core;

import androidx.enterprise.feedback.KeyedAppState;

/**
 * The keyed app state {@link KeyedAppStateBuilderImpl} builds.
 */
public final class KeyedAppStateImpl extends KeyedAppState {
    private final String key;
    private final int severity;
    private final String message;
    private final String data;

    /**
     * The fifth argument is neither stored nor read; any value, null included, gives the same
     * state.
     */
    public KeyedAppStateImpl(String key, int severity, String message, String data, Object unused) {
        this.key = key;
        this.severity = severity;
        this.message = message;
        this.data = data;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Severity is returned as passed; the constructor does no range check.
     */
    @Override
    public int getSeverity() {
        return severity;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getData() {
        return data;
    }
}
