/*
 * Holds a Future that can be replaced until takeFuture seals the holder; after that, setFuture
 * calls are ignored. setFuture checks the flag and writes under the lock object passed in.
 */
package app.core;

import java.util.concurrent.Future;

import javax.annotation.CheckForNull;

public final class FutureHolder {
    public Future<?> future;
    public final Object lock;
    public boolean sealed;

    public FutureHolder(Object lock) {
        this.lock = lock;
    }

    public void setFuture(Future<?> future) {
        synchronized (this.lock) {
            if (!this.sealed) {
                this.future = future;
            }
        }
    }

    @CheckForNull
    public Future<?> takeFuture() {
        this.sealed = true;
        return this.future;
    }

    public boolean isSealed() {
        return this.sealed;
    }
}
