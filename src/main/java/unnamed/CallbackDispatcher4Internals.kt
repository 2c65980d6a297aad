package unnamed

/*
 * Library-internal kind moved out of CallbackDispatcher4: kind 17 is kotlinx.coroutines' flow
 * collector context check (the fold that detects emissions from another coroutine), through the
 * library's obfuscated job internals. Nothing in the app builds this kind. This file stays out of
 * the build (rule 3 on left-out.txt).
 * Also app kinds that nothing in the app builds and whose members stand nowhere in the tree:
 * kind 11, a payment-type comparator (PaymentsInteractor.paymentMethods, PaymentTypeOrdering), and
 * kind 14, RadarArCarTrackingActivity's toolbar insets (binding.viewToolbarParent).
 */

import android.view.View
import androidx.core.view.WindowInsetsCompat
import kotlin.coroutines.CoroutineContext
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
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
        11 -> {
            val interactor = target as PaymentsInteractor
            val p1 = p1 as PaymentInfo
            val p2 = p2 as PaymentInfo
            val paymentMethods = interactor.paymentMethods
            val firstType = p1.paymentType
            val secondType = p2.paymentType
            // This cast throws if paymentMethods is not a PaymentTypeOrdering, even though only
            // the shared orderBy list is read.
            paymentMethods as PaymentTypeOrdering
            // Payment types are compared by their position in the fixed display order
            val orderBy = PaymentTypeOrdering.orderBy
            // indexOf gives -1 for a type missing from orderBy, so unknown types sort before every
            // listed type, and two unknown types compare equal.
            orderBy.indexOf(firstType).compareTo(orderBy.indexOf(secondType))
        }
        14 -> {
            val activity = target as RadarArCarTrackingActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.viewToolbarParent
                        .apply {
                            setPadding(paddingLeft, statusBar, paddingRight, paddingBottom)
                        }
                }
            Unit
        }
        else -> throw UnsupportedOperationException("CallbackDispatcher4($kind)")
}
