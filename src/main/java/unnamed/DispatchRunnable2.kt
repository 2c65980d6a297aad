/*
 * Defers a single callback onto a Runnable, where kind selects the target type and how code and
 * argument are passed on.
 */
package unnamed

import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice

class DispatchRunnable2(
	val code: Int,
	val kind: Int,
	val target: Any?,
	val argument: Any?,
) : Runnable {
	/**
	 * Lets an AutoCloseable be passed as the argument with the parameters in a different order.
	 */
	constructor(
		target: Any?,
		closeable: AutoCloseable?,
		code: Int,
		kind: Int,
	) : this(
		code = code,
		kind = kind,
		target = target,
		argument = closeable,
	)

	override fun run() {
		when (kind) {
			0 -> (target as ResultCallbackHolder).deliverResult(code, argument as ResultPayload)

			1 -> (target as ResultCallbackHolder).deliverState(code, argument as StatePayload)

			2 -> ((target as CaptureCallbackAdapter).callback as CameraCaptureSession.CaptureCallback)
				.onCaptureSequenceAborted(argument as CameraCaptureSession, code)

			3 -> ((target as StateCallbackAdapter).callback as CameraDevice.StateCallback)
				.onError(argument as CameraDevice, code)

			// Results for unknown request codes are dropped.
			4 -> {
				val registry: ResultRegistry = target as ComponentResultRegistry
				val value = (argument as ResultEnvelope).value
				val key = registry.requestCodeToKey[code]
				if (key != null) {
					val registered = registry.keyToCallback[key] as RegisteredCallback?
					val callback = registered?.callback
					// With no live callback, the value is parked in parsedPendingResults for later
					// delivery.
					if (callback == null) {
						registry.pendingResults.remove(key)
						registry.parsedPendingResults.put(key, value)
					} else {
						// Delivery happens only if the key was still marked launched, so a launch
						// yields at most one onResult.
						if (registry.launchedKeys.remove(key)) {
							(callback as ResultListener).onResult(value)
						}
					}
				}
			}

			5 -> {
				val registry: ResultRegistry = target as ComponentResultRegistry
				val exception = argument as IntentSender.SendIntentException
				// Turns a send failure into a result with code 0 whose intent carries the
				// exception as an extra.
				val intent = Intent()
					.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
					.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
				registry.dispatchResult(code, 0, intent)
			}

			else -> ((target as ListenerBridge).listener as IndexedListener).dispatch(code, argument)
		}
	}
}
