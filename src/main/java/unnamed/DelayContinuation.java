/*
 * Carries the progress of Delays.awaitDelay between suspensions in its handle, result and label
 * fields. When resumed, invokeSuspend stores the incoming result, sets the sign bit of label and
 * re-enters awaitDelay with this object as the continuation; the other arguments are 0 and null.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for the suspending Delays.awaitDelay call
public final class DelayContinuation extends ContinuationImpl {
    public DelayHandle handle;
    public Object result;
    public int label;

    public DelayContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return Delays.awaitDelay(0L, null, null, this);
    }
}
