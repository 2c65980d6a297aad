/*
 * A single Function1 that dispatches on kind. Kind 0 throws the given Throwable wrapped with the
 * database name, and kind 1 wires a new CameraMapController into the map view and runs queued
 * ready callbacks. Kind 2 resumes a String continuation with the argument, and every other kind
 * resumes a Unit continuation. Every kind except 0 returns Unit.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import ru.alneria.sdk.map.Map

class SwitchCallback(val payload: Any?, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                throw IllegalStateException(
                    "Unable to open database '${payload as String}'. Was a proper path / name used in Room's database builder?",
                    p1 as Throwable
                )
            }
            1 -> {
                val map = p1 as Map
                val binding = payload as FeatureCardBinding
                // One controller handles taps, long taps and drags, and it is stored before the
                // queued callbacks run.
                val controller = CameraMapController(binding.mapView as MapView, map)
                binding.mapView.setMapTapCallback(controller)
                binding.mapView.setMapLongTapCallback(controller)
                binding.mapView.setMapDragCallback(controller)
                binding.mapController = controller

                // Because the callbacks run and the list is cleared under the list's lock, each
                // queued callback receives the controller once.
                synchronized(binding.doOnMapReadyCallbacks) {
                    for (readyCallback in binding.doOnMapReadyCallbacks) {
                        readyCallback.action.invoke(controller)
                    }
                    binding.doOnMapReadyCallbacks.clear()
                }
            }
            2 -> {
                (payload as Continuation<String>).resume(p1 as String)
            }
            else -> {
                (payload as Continuation<Unit>).resume(Unit)
            }
        }
        return Unit
    }
}
