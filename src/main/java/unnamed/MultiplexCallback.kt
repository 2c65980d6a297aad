package unnamed

import android.location.Location
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Shared implementation of several callback interfaces; [kind] selects the behaviour
 * and [target] / [payload] carry the captured values.
 * Kind 16: a failed location-updates request of FusedLocationSource; kind 29: the radar map's camera idle.
 * The library kinds are in MultiplexCallbackInternals.kt.
 */
class MultiplexCallback(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : OnFailureListener, CameraIdleListener {

    /**
     * The failure is emitted into the request's flow on the source's scope.
     */
    override fun onFailure(error: Exception) {
        val source = target as FusedLocationSource
        @Suppress("UNCHECKED_CAST")
        val result = payload as MutableSharedFlow<Result<Location>>
        source.scope.launch { EmitFailureLambda(result, error)() }
    }

    override fun onCameraIdle() {
        val map = target as MapObjectHandler
        val activity = payload as RadarActivity
        // The camera value is read once and the same value goes to both listeners.
        val cameraValue = map.getCameraPosition().zoom
        activity.carsMover.onZoomChanged(cameraValue)
        activity.carsController.onZoomChanged(cameraValue)
    }
}
