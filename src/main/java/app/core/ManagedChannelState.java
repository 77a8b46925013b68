package app.core;

import io.grpc.ChannelLogger;
import io.grpc.ConnectivityState;

/**
 * A channel's connection state as {@link ConnectRunnable} moves it: its pending reconnect task, its
 * logger, its connectivity state and the connection it asks for.
 */
public class ManagedChannelState {
    public Runnable pendingTask;
    public final ChannelLogger logger;
    /**
     * Starts IDLE; setState writes any state without checking the transition.
     */
    public ConnectivityState state = ConnectivityState.IDLE;
    public final Runnable connector;

    public ManagedChannelState(ChannelLogger logger, Runnable connector) {
        this.logger = logger;
        this.connector = connector;
    }

    /**
     * Stores task as the pending task; passing null clears it.
     */
    public static void clearPending(ManagedChannelState channel, Runnable task) {
        channel.pendingTask = task;
    }

    public static ChannelLogger getLogger(ManagedChannelState channel) {
        return channel.logger;
    }

    /**
     * Writes the state only; it notifies no one and logs nothing.
     */
    public static void setState(ManagedChannelState channel, ConnectivityState state) {
        channel.state = state;
    }

    public static void requestConnection(ManagedChannelState channel) {
        // Runs the connector on the calling thread and leaves state unchanged.
        channel.connector.run();
    }
}
