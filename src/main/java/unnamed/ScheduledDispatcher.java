/*
 * Coroutine dispatcher backed by a given Executor. dispatch runs tasks on it, and delays are
 * scheduled on it when it is a ScheduledExecutorService; otherwise FallbackScheduler handles them.
 * When the executor rejects a task, the job found in the context is cancelled with a
 * CancellationException that carries the rejection as its cause. Work is then handed elsewhere:
 * dispatched runnables go to IoDispatcher and delayed work goes to FallbackScheduler. Two
 * dispatchers are equal only when they wrap the same executor instance.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;

/**
 * A dispatcher that runs tasks on the given executor.
 *
 * Delayed tasks are scheduled on the executor when it is a [ScheduledExecutorService]; otherwise they are
 * handed to the fallback scheduler.
 */
public final class ScheduledDispatcher extends ExecutorDispatcherBase implements DelayScheduler {
    public final Executor executor;

    /**
     * On a ScheduledThreadPoolExecutor, switches on remove-on-cancel so cancelled delayed tasks
     * leave the work queue right away instead of staying until their delay ends.
     */
    public ScheduledDispatcher(Executor executor) {
        this.executor = executor;
        Method enableRemoveOnCancelPolicy = ExecutorReflection.setRemoveOnCancelPolicy;
        try {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
            if (executor instanceof ScheduledThreadPoolExecutor) {
                scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) executor;
            } else {
                scheduledThreadPoolExecutor = null;
            }
            if (scheduledThreadPoolExecutor != null) {
                Method removeOnCancelPolicy = ExecutorReflection.setRemoveOnCancelPolicy;
                // The reflected method may be null, in which case the policy is left unchanged;
                // any failure while invoking it is swallowed below.
                if (removeOnCancelPolicy != null) {
                    removeOnCancelPolicy.invoke(scheduledThreadPoolExecutor, Boolean.TRUE);
                }
            }
        } catch (Throwable e) {
            // the remove-on-cancel policy is optional
        }
    }

    @Override
    public final void scheduleResumeAfterDelay(long timeMillis, ResumableContinuation continuation) {
        Executor executor = this.executor;
        ScheduledFuture<?> scheduledFuture = null;
        ScheduledExecutorService scheduledExecutorService;
        if (executor instanceof ScheduledExecutorService) {
            scheduledExecutorService = (ScheduledExecutorService) executor;
        } else {
            scheduledExecutorService = null;
        }
        if (scheduledExecutorService != null) {
            // The task resumes the continuation when the delay elapses.
            IndexedTask task = new IndexedTask(8, this, continuation, false);
            CoroutineContext coroutineContext = continuation.context;
            try {
                // If the executor rejects the task, scheduledFuture stays null, so after the job
                // is cancelled the delay still goes to FallbackScheduler below.
                scheduledFuture = scheduledExecutorService.schedule(task, timeMillis, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                CancellationException cancellationException =
                        new CancellationException("The task was rejected");
                cancellationException.initCause(e);
                // Without a job in the context, nothing is cancelled and only the fallback
                // applies.
                ConnectivityState2 connectivityState2 =
                        (ConnectivityState2) coroutineContext.get(JobKey.INSTANCE);
                if (connectivityState2 != null) {
                    connectivityState2.cancel(cancellationException);
                }
            }
        }
        if (scheduledFuture != null) {
            // Hands the future to FutureCanceller through the continuation's cancellation hook.
            continuation.invokeOnCancellation(new FutureCanceller(scheduledFuture, 0));
        } else {
            FallbackScheduler.INSTANCE.scheduleResumeAfterDelay(timeMillis, continuation);
        }
    }

    @Override
    public final Disposable invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        Executor executor = this.executor;
        ScheduledFuture<?> scheduledFuture = null;
        ScheduledExecutorService scheduledExecutorService;
        if (executor instanceof ScheduledExecutorService) {
            scheduledExecutorService = (ScheduledExecutorService) executor;
        } else {
            scheduledExecutorService = null;
        }
        if (scheduledExecutorService != null) {
            try {
                scheduledFuture = scheduledExecutorService.schedule(block, timeMillis, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                CancellationException cancellationException =
                        new CancellationException("The task was rejected");
                cancellationException.initCause(e);
                ConnectivityState2 connectivityState2 =
                        (ConnectivityState2) context.get(JobKey.INSTANCE);
                if (connectivityState2 != null) {
                    connectivityState2.cancel(cancellationException);
                }
            }
        }
        // A rejected or non-scheduling executor makes the timeout go through FallbackScheduler;
        // otherwise the returned FutureDisposable wraps the scheduled future.
        return scheduledFuture != null ? new FutureDisposable(scheduledFuture) :
                FallbackScheduler.INSTANCE.invokeOnTimeout(timeMillis, block, context);
    }

    @Override
    public final void close() {
        Executor executor = this.executor;
        ExecutorService executorService;
        if (executor instanceof ExecutorService) {
            executorService = (ExecutorService) executor;
        } else {
            executorService = null;
        }
        if (executorService != null) {
            // shutdown lets already submitted tasks finish. A plain Executor that is not an
            // ExecutorService is left running.
            executorService.shutdown();
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Compares executors by identity, which matches hashCode's use of identityHashCode, so
        // equal dispatchers always hash alike.
        return other instanceof ScheduledDispatcher &&
                ((ScheduledDispatcher) other).executor == executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(executor);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException =
                    new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            ConnectivityState2 connectivityState2 =
                    (ConnectivityState2) context.get(JobKey.INSTANCE);
            if (connectivityState2 != null) {
                connectivityState2.cancel(cancellationException);
            }
            DefaultDispatcher defaultDispatcher = DispatcherHolder.DEFAULT;
            // Runs the rejected runnable on IoDispatcher so it is not dropped after the job is
            // cancelled.
            IoDispatcher.INSTANCE.dispatch(context, runnable);
        }
    }

    @Override
    public final String toString() {
        // Uses the executor's own string form.
        return executor.toString();
    }
}
