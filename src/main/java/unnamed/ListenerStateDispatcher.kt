/*
 * Turns per-slot listener counts into add or remove transitions and applies them in an immediate
 * transaction. Under the counters' lock it clears the dirty flag, compares each count with the
 * last recorded active state and stores any new states. StepsProcessor runs only when at least one
 * slot flipped.
 */
package unnamed

import kotlin.concurrent.withLock

class ListenerStateDispatcher(private val registry: ListenerRegistry) {

    suspend fun dispatch(runner: TransactionRunner) {
        // Inside a transaction nothing is read, so the dirty flag stays set for a later call.
        if (runner.isInTransaction()) return

        val counters = registry.counters
        val counts = counters.counts
        val transitions: Array<ChangeKind>? = counters.lock.withLock {
            if (!counters.dirty) return@withLock null
            counters.dirty = false

            var anyTransition = false
            Array(counts.size) { i ->
                val active = counts[i] > 0
                if (active != counters.states[i]) {
                    counters.states[i] = active
                    anyTransition = true
                    if (active) ChangeKind.ADD else ChangeKind.REMOVE
                } else {
                    ChangeKind.NO_OP
                }
            }.takeIf { anyTransition }
        }

        if (transitions != null) {
            runner.runInTransaction(DispatchMode.IMMEDIATE) {
                StepsProcessor(transitions, registry, runner).processSteps()
            }
        }
    }
}
