/*
 * Runs a coroutine that owns a ChannelCore and exposes it to callers: state reads, resumes,
 * iteration and receiving all delegate to the job channel. Completion and failure flow back into
 * the channel. A normal result closes it with no cause, an exception closes or cancels it, and
 * cancelling the coroutine cancels the channel before the coroutine itself.
 * registerCompletionHandler installs a single close handler by compare-and-set on the channel's
 * CLOSE_HANDLER slot.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class JobHandleCoroutine extends CoroutineBase implements ContinuationState4, SendTarget {
    public final ChannelCore job;

    public JobHandleCoroutine(CoroutineContext coroutineContext, ChannelCore channel) {
        super(coroutineContext, true);
        this.job = channel;
    }

    @Override
    public final void handleException(Throwable th, boolean z) {
        // If the channel accepts the cause, or z is true, nothing more happens; otherwise the
        // exception goes to CoroutineExceptions.handle with this coroutine's context.
        if (this.job.closeOrCancel(th, false) || z) {
            return;
        }
        CoroutineExceptions.handle(this.context, th);
    }

    @Override
    public final void onCompletionResult(Object obj) {
        Unit unit = (Unit) obj;
        // The Unit result carries no data, so finishing normally just closes the channel with a
        // null cause.
        this.job.close(null);
    }

    @Override
    public final FabGroup getParentHandle() {
        return this.job.getParentHandle();
    }

    @Override
    public final void cancelWithException(CancellationException cancellationException) {
        if (isCancelled()) {
            return;
        }
        // A null argument is replaced by a JobCancelledException that refers to this coroutine, so
        // cancelInternal always receives a cause.
        if (cancellationException == null) {
            cancellationException = new JobCancelledException(cancellationMessage(), null, this);
        }
        cancelInternal(cancellationException);
    }

    public final void registerCompletionHandler(SwitchCallback switchCallback) {
        ChannelCore channel = this.job;
        AtomicReferenceFieldUpdater closeHandlerUpdater = ChannelCore.CLOSE_HANDLER;
        // Retries while the slot still reads null, so a compare-and-set that failed with no
        // competing writer does not fall through to the error paths.
        do {
            if (closeHandlerUpdater.compareAndSet(channel, null, switchCallback)) {
                return;
            }
        } while (closeHandlerUpdater.get(channel) == null);
        Object current;
        while (true) {
            current = closeHandlerUpdater.get(channel);
            QueryMatcher closedMarker = ChannelConstants.CLOSE_HANDLER_CLOSED;
            // Any value other than the closed marker is a handler already installed or already
            // run, and it leads to one of the two exceptions below.
            if (current != closedMarker) {
                break;
            }
            QueryMatcher invokedMarker = ChannelConstants.CLOSE_HANDLER_INVOKED;
            do {
                // The channel is already closed: claim the slot and run the handler right away.
                if (closeHandlerUpdater.compareAndSet(channel, closedMarker, invokedMarker)) {
                    switchCallback.invoke(channel.getCloseCause());
                    return;
                }
            } while (closeHandlerUpdater.get(channel) == closedMarker);
        }
        if (current == ChannelConstants.CLOSE_HANDLER_INVOKED) {
            throw new IllegalStateException("Another handler was already registered and successfully invoked");
        }
        throw new IllegalStateException(("Another handler is already registered: " + current).toString());
    }

    @Override
    public final Object getState() {
        return this.job.getState();
    }

    @Override
    public final Object tryResume(Object obj) {
        return this.job.tryResume(obj);
    }

    @Override
    public final Object resumeWith(Object obj, Continuation continuation) {
        return this.job.resumeWith(obj, continuation);
    }

    @Override
    public final ChannelCoreIterator iterator() {
        ChannelCore channel = this.job;
        return new ChannelCoreIterator(channel);
    }

    @Override
    public final Object awaitResult(SuspendFrame suspendFrame) {
        ChannelCore channel = this.job;
        Object result = ChannelCore.receiveSuspending(channel, suspendFrame);
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return result;
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // Closes or cancels the channel first, passing true, and only then cancels the coroutine
        // itself.
        this.job.closeOrCancel(cancellationException, true);
        cancelCoroutine(cancellationException);
    }
}
