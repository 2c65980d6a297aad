/*
 * Wraps the platform MeasurementManager's callback methods as suspend functions. Each method
 * suspends the caller and passes the continuation to ResultCallback. Request wrappers go through
 * convertToAdServices before the call. Every method uses one shared manager and an executor that
 * runs the callback on whatever thread delivers it.
 */
package unnamed

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine

class AttributionMeasurement(context: Context) {
    /**
     * Holds the manager used by every method, not a deletion action. If getSystemService returns
     * null, the declared non-null type makes construction throw.
     */
    val deleteRegistrations: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

    suspend fun deleteRegistrations(deletionRequest: DeletionRequest) {
        // The coroutine stays suspended until ResultCallback resumes the continuation; cancelling
        // it does not cancel the platform request.
        suspendCancellableCoroutine<Any> { cont ->
            deleteRegistrations.deleteRegistrations(deletionRequest.convertToAdServices(), Executor { it.run() }, ResultCallback(cont))
        }
    }

    /**
     * The continuation is typed Int, so the value passed through ResultCallback becomes the
     * returned status.
     */
    suspend fun getMeasurementApiStatus(): Int = suspendCancellableCoroutine { cont ->
        deleteRegistrations.getMeasurementApiStatus(Executor { it.run() }, ResultCallback(cont))
    }

    suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        suspendCancellableCoroutine<Any> { cont ->
            deleteRegistrations.registerSource(attributionSource, inputEvent, Executor { it.run() }, ResultCallback(cont))
        }
    }

    suspend fun registerTrigger(trigger: Uri) {
        suspendCancellableCoroutine<Any> { cont ->
            deleteRegistrations.registerTrigger(trigger, Executor { it.run() }, ResultCallback(cont))
        }
    }

    suspend fun registerWebSource(webSourceRequest: WebSourceRequest) {
        suspendCancellableCoroutine<Any> { cont ->
            deleteRegistrations.registerWebSource(webSourceRequest.convertToAdServices(), Executor { it.run() }, ResultCallback(cont))
        }
    }

    suspend fun registerWebTrigger(webTriggerRequest: WebTriggerRequest) {
        suspendCancellableCoroutine<Any> { cont ->
            deleteRegistrations.registerWebTrigger(webTriggerRequest.convertToAdServices(), Executor { it.run() }, ResultCallback(cont))
        }
    }
}
