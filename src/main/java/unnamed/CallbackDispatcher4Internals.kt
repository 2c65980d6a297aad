package unnamed

/*
 * Library-internal kind moved out of CallbackDispatcher4: kind 17 is kotlinx.coroutines' flow
 * collector context check (the fold that detects emissions from another coroutine), through the
 * library's obfuscated job internals. Nothing in the app builds this kind. This file stays out of
 * the build (rule 3 on left-out.txt).
 */

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

fun CallbackDispatcher4.invokeLibrary(p1: Any?, p2: Any?): Any = when (kind) {
        17 -> {
            // This case folds one context element into a running count. It adds one per element
            // shared with the collector's context and returns Integer.MIN_VALUE as soon as one
            // differs, so the final count cannot match an expected size.
            val collector = target as ScopeCollector
            var count = p1 as Int
            val element = p2 as CoroutineContext.Element
            val key = element.key
            val collectorElement = collector.context[key]
            // The Job element is compared by ancestry rather than identity, because emitting from
            // a nested scope coroutine of the collector is still allowed.
            if (key === Job) {
                val collectorJob = collectorElement as Job?
                var emissionJob: Job? = element as Job
                // Walk up through scope coroutines until the collector's job or a non-scope job is reached
                while (true) {
                    // A null job means the chain ran out without meeting the collector's job. The
                    // check below then passes only when the collector has no job either.
                    if (emissionJob == null) {
                        break
                    }
                    if (emissionJob === collectorJob || emissionJob !is ResumableCoroutine) {
                        break
                    }
                    val handle = JobFields.parentHandleUpdater.get(emissionJob) as ChildJobHandle?
                    emissionJob = handle?.parent
                }
                // A mismatch means the value was emitted from a coroutine outside the collector's
                // own job tree, so this throws IllegalStateException instead of counting.
                if (emissionJob !== collectorJob) {
                    error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emissionJob, expected child of $collectorJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                }
                // A Job counts toward the total only when the collector's context also holds one,
                // matching how the other keys are counted.
                if (collectorJob != null) {
                    count++
                }
            } else if (element !== collectorElement) {
                // MIN_VALUE makes the result negative on every later step, because adding the
                // remaining elements, at most a few, cannot bring it back to zero or above.
                count = Integer.MIN_VALUE
            } else {
                count++
            }
            count
        }
        else -> throw UnsupportedOperationException("CallbackDispatcher4($kind)")
}
