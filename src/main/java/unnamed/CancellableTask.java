/*
 * Wraps a Runnable as a Callable whose own atomic value holds the Future it runs under, or one of
 * two sentinels. call runs the task and then stores FINISHED. cancel stores INTERRUPTED and
 * cancels the held future. setFuture installs a future unless a sentinel is already there. The
 * three may race from different threads.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public final class CancellableTask extends AtomicReference implements Callable, Cancellable {
    /**
     * Sentinels compared only by identity; this class never runs their action.
     */
    public static final FutureTask FINISHED;
    public static final FutureTask INTERRUPTED;
    public Thread runner;
    public final Runnable task;

    static {
        DelayedAction delayedAction = ConstantsHolder.DEFAULT_ACTION;
        FINISHED = new FutureTask(delayedAction, null);
        INTERRUPTED = new FutureTask(delayedAction, null);
    }

    public CancellableTask(Runnable runnable) {
        this.task = runnable;
    }

    public final void setFuture(Future future) {
        Future future2;
        do {
            future2 = (Future) get();
            if (future2 == FINISHED) {
                return;
            }
            if (future2 == INTERRUPTED) {
                // Cancelled before the future arrived, so cancel it at once, interrupting only
                // when called from a thread other than the runner.
                future.cancel(this.runner != Thread.currentThread());
                return;
            }
        } while (!compareAndSet(future2, future));
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        FutureTask futureTask = FINISHED;
        this.runner = Thread.currentThread();
        try {
            this.task.run();
            return null;
        } finally {
            // Inside finally, so a task that throws is still marked finished.
            lazySet(futureTask);
            this.runner = null;
        }
    }

    @Override // unnamed.Cancellable
    public final void cancel() {
        Future future;
        Future future2 = (Future) get();
        // Returns if already finished or cancelled, or if the swap lost a race. A null slot still
        // becomes INTERRUPTED, so a later setFuture cancels the future it is given.
        if (future2 == FINISHED || future2 == (future = INTERRUPTED) || !compareAndSet(future2, future) || future2 == null) {
            return;
        }
        future2.cancel(this.runner != Thread.currentThread());
    }
}
