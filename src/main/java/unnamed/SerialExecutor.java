/*
 * Runs submitted tasks one at a time on a delegate executor: execute queues each task under the
 * queue's lock and, unless the worker is already scheduled or running, submits the single shared
 * worker. The queue doubles as the lock for state and runCount.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ArrayDeque queue;
    public final DispatchTask worker;
    public int state;
    public long runCount;

    public SerialExecutor(Executor executor) {
        this.queue = new ArrayDeque();
        this.worker = new DispatchTask(this, 9);
        this.state = 1;
        this.runCount = 0L;
        this.executor = executor;
        // getClass throws NullPointerException for a null executor, after the other fields are
        // already set.
        executor.getClass();
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        long j;
        WrappedTask task;
        runnable.getClass();
        synchronized (this.queue) {
            int i = this.state;
            if (i != 4 && i != 3) {
                j = this.runCount;
                // Wrapped so this exact object can be found and removed if scheduling fails.
                WrappedTask newTask = new WrappedTask(runnable, 3);
                this.queue.add(newTask);
                this.state = 2;
                task = newTask;
            } else {
                // The worker is already scheduled or running and will pick this up
                this.queue.add(runnable);
                return;
            }
        }
        try {
            this.executor.execute(this.worker);
        } catch (RuntimeException | Error th) {
            synchronized (this.queue) {
                int i2 = this.state;
                boolean z = false;
                // On failure the task is pulled back while the worker has not taken over; a
                // RejectedExecutionException is rethrown only when it was removed, otherwise the
                // task stays queued and the rejection is swallowed.
                if ((i2 == 1 || i2 == 2) && this.queue.removeLastOccurrence(task)) {
                    z = true;
                }
                if (!(th instanceof RejectedExecutionException) || z) {
                    throw th;
                }
                return;
            }
        }
        // Unlocked fast check; under the lock, state moves to 3 only if runCount still equals j,
        // so a worker that already ran is not marked scheduled again.
        if (this.state == 2) {
            synchronized (this.queue) {
                if (this.runCount == j && this.state == 2) {
                    this.state = 3;
                }
            }
        }
    }
}
