package unnamed

/*
 * Cases 11 and 12 moved verbatim out of PresenterFunctionAdapter: the app's AR tracking handlers,
 * RadarArCarTrackingActivity.updateRotation (the compass turns a 3D arrow toward the driver and the
 * map camera follows) and RadarArCarTrackingPresenter.updateOrder (the tracked car's location goes
 * to the screen). Nothing in the app builds these cases (no PresenterFunctionAdapter with 11 or 12),
 * and the current RadarArCarTrackingActivity/Presenter lack what they read. Needs
 * RadarArCarTrackingActivity.currentLocation, driverLocation, arrow3DView (renderer scene
 * ArrowModel with initialForward/initialUp/initialRight, rotate, transform.setAxes), AxisVector,
 * mapController.getCameraPosition(), updateMapCamera; RadarArCarTrackingPresenter.carLocation and
 * RadarArCarTrackingView.showCarLocation. This file stays out of the build (rule 3 on left-out.txt).
 */

import android.location.Location
import kotlin.math.abs
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingPresenter

internal suspend fun PresenterFunctionAdapter.invokeArTrackingCase(caseId: Int, receiver: Any, arg: Any?) {
    when (caseId) {
      11 -> {
        // fun RadarArCarTrackingActivity.updateRotation(angle:AngleHolder)
        val angle = arg as AngleHolder
        var i = receiver as RadarArCarTrackingActivity
        // The arrow rotates only when both locations are known. The camera check below runs either
        // way.
        i.currentLocation?.also { clientLocation ->
          i.driverLocation?.also { driverLocation ->
            val rotation = FloatArray(2)
            // With a two-element array, [0] receives the distance in meters and [1] the initial
            // bearing from client to driver in degrees.
            Location.distanceBetween(
              clientLocation.latitude, clientLocation.longitude,
              driverLocation.latitude, driverLocation.longitude,
              rotation
            )

            // rotate the arrow model's axes around the z axis
            val model = i.arrow3DView.renderer.scene as ArrowModel
            // All three axes start from the model's initial axes on every call and get the same
            // angle about z.
            val forward = AxisVector(model.initialForward)
            val up = AxisVector(model.initialUp)
            val right = AxisVector(model.initialRight)
            // Example: a bearing to the driver of 90 and a device bearing of 30 give -60 degrees,
            // about -1.047 radians.
            val radians = Math.toRadians((-(rotation[1] - angle.bearing.value)).toDouble()).toFloat()
            model.rotate(2, radians, forward)
            model.rotate(2, radians, right)
            model.rotate(2, radians, up)
            model.transform.setAxes(forward, up, right)
          }
        }
        val bearing = i.mapController?.getCameraPosition()?.bearing
        // The camera is moved only when its bearing is unknown or off by 5 degrees or more.
        // Example: 100 against 103 keeps the camera, 100 against 106 moves it. No wrap-around is
        // applied, so 359 against 1 counts as 358.
        if (bearing == null || abs(bearing - angle.bearing.value) >= 5.0) {
          i.updateMapCamera(angle.bearing.value)
        }
      }
      12 -> {
        // fun RadarArCarTrackingPresenter.updateOrder(o:OrderWithChanges?)
        val o = arg as OrderWithChanges?
        var i = receiver as RadarArCarTrackingPresenter
        if (o != null) {
          // The screen closes for an inactive status or a status that is not
          // InternalOrderCarStatus. A null order, below, also closes it.
          if (!o.order.status.isActive() || o.order.status !is InternalOrderCarStatus) {
            i.viewState.close()
          } else {
            // Without a car location (the details' current driver point), the stored carLocation
            // stays unchanged and nothing is shown.
            o.details?.tariff?.current?.also {
              i.carLocation = it
              i.viewState.showCarLocation(i.carLocation!!)
            }
          }
        } else {
          i.viewState.close()
        }
      }
    }
}
