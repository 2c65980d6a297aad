/*
 * Returns a cancellable task for a continuation, reusing one parked in a dispatched continuation's
 * atomic reusable-state field when it can. A spin loop moves that field to the CLAIMED marker. An
 * empty field means there is nothing to reuse. A parked task is taken by compare-and-set. A
 * claimed or throwable value is waited out. A reused task is reset to active unless its completed
 * state carries an idempotent resume token; in that case it detaches its child, and a fresh task
 * is built.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;

/**
 * Claims the reusable continuation held by a dispatched continuation and resets it,
 * or creates a new one when none can be reused.
 */
public abstract class ContinuationStateHelper {
    public static final CancellableTask acquireState(Continuation completion) {
        if (!(completion instanceof DispatchedRunnable)) {
            return new CancellableTask(1, completion);
        }
        DispatchedRunnable dispatched = (DispatchedRunnable) completion;
        AtomicReferenceFieldUpdater updater = DispatchedRunnable.reusableState;
        CancellableTask claimed;
        claim:
        while (true) {
            Object taken = updater.get(dispatched);
            StateSymbol claimedMarker = DispatchedContinuationUtils.CLAIMED;
            // With an empty field, it is marked claimed and no task is reused, so a new task is
            // created below.
            if (taken == null) {
                updater.set(dispatched, claimedMarker);
                claimed = null;
                break;
            }
            if (taken instanceof CancellableTask) {
                do {
                    // This retries only while the field still holds the same task; if the value
                    // changed, the outer loop rereads it.
                    if (updater.compareAndSet(dispatched, taken, claimedMarker)) {
                        claimed = (CancellableTask) taken;
                        break claim;
                    }
                } while (updater.get(dispatched) == taken);
                continue;
            }
            // Already claimed or failed: keep spinning until the state changes.
            if (taken != claimedMarker && !(taken instanceof Throwable)) {
                // Any value other than null, a task, the marker or a throwable breaks the field's
                // protocol.
                throw new IllegalStateException(("Inconsistent state " + taken).toString());
            }
        }
        if (claimed != null) {
            AtomicReferenceFieldUpdater stateUpdater = CancellableTask.stateUpdater;
            Object state = stateUpdater.get(claimed);
            // A task completed with an idempotent resume token cannot be reused, so it detaches
            // its child and falls through to a new task.
            if ((state instanceof CompletedState) && ((CompletedState) state).idempotentResume != null) {
                claimed.detachChild();
            } else {
                // This resets the decision field and marks the state ACTIVE, so the claimed task
                // starts over as if new.
                CancellableTask.decisionUpdater.set(claimed, 536870911);
                stateUpdater.set(claimed, ContinuationStates.ACTIVE);
                return claimed;
            }
        }
        return new CancellableTask(2, completion);
    }
}
