package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Slot whose holder is null while free, NONE once taken, or the continuation parked in [lock].
 */
class SuspendingMutex : Locked<SlotOwner>() {
    private val holder = AtomicReference<Any?>(null)

    override fun tryLock(owner: SlotOwner): Boolean {
        if (holder.get() != null) return false
        holder.set(NONE)
        return true
    }

    override fun unlock(owner: SlotOwner): Array<Continuation<Unit>?> {
        holder.set(null)
        return NO_UNLOCK
    }

    /**
     * Suspends only while the slot holds NONE. The parked continuation is then stored in holder.
     */
    suspend fun lock(): Unit = suspendCancellableCoroutine<Unit> { cont ->
        while (true) {
            // park while the holder is NONE; any other value resumes at once
            if (holder.compareAndSet(NONE, cont)) return@suspendCancellableCoroutine
            // The loop repeats only when the swap failed but holder still reads NONE.
            if (holder.get() != NONE) break
        }
        // Reached when holder is null or already holds a continuation, so the call returns without
        // waiting.
        cont.resume(Unit)
    }
}
