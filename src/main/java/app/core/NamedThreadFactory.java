package app.core;

import androidx.arch.core.executor.DefaultTaskExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that gives each created thread a name built from a
 * format pattern and a running counter.
 */
public class NamedThreadFactory implements ThreadFactory {
    public static final String namePrefix = JsonKeyDecoder.decode("", (short) (SeedKeyE.seed() ^ 0x86C2F03 ^ 0xF793A91D));
    public final AtomicInteger threadCount;
    public final DefaultTaskExecutor executor;

    public NamedThreadFactory(DefaultTaskExecutor executor) {
        this.executor = executor;
        this.threadCount = new AtomicInteger(0);
    }

    /**
     * Creates a thread for the given runnable and names it with the next counter value.
     * @param r a runnable to be executed by the new thread
     * @return the new, not yet started thread
     */
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName(String.format(EventTextDecoder.decode
                ("", (short) (RoomKeyProvider.seed() ^ 0x7EE1)), threadCount.getAndIncrement() ));
        return thread;
    }
}
