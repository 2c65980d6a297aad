/*
 * Turns pinch gestures into map camera zoom steps for a TouchMapView. onScaleBegin resets the span
 * baseline and records the camera location. Each onScale either records a first baseline or
 * applies a throttled zoom step, then moves the baseline forward. onScaleEnd clears both. The mode
 * picks which view type the layout is cast to, and a mismatch throws ClassCastException.
 */
package unnamed

import com.google.android.gms.maps.CameraUpdateFactory
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import kotlin.math.ln

class MapZoomGestureListener(
    val layout: FrameLayout,
    val mode: Int
) : ScaleGestureDetector.OnScaleGestureListener
{
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        when (mode) {
            0 -> {
            }
            else -> {
                val touchMapView = layout as TouchMapView
                // A negative span is the marker left by onScaleBegin and onScaleEnd, so the first
                // scale event of a pinch only stores a baseline and does not zoom.
                if (touchMapView.pinchStartSpan < 0.0f) {
                    touchMapView.pinchStartSpan = detector.currentSpan
                    return true
                } else if (detector.eventTime - touchMapView.gestureStartTime >= 10L) {
                    // Events less than 10 ms after the last applied step are skipped without
                    // touching the baseline, so the next applied step covers the whole span change
                    // since then.
                    touchMapView.gestureStartTime = detector.eventTime
                    val googleMap = touchMapView.googleMap
                    if (googleMap != null) {
                        // Zoom step derived from the span change since the pinch started
                        val f = (ln((detector.currentSpan / touchMapView.pinchStartSpan).toDouble()) / ln(1.62)).toFloat()
                        // A span that grows from 100 to 162 px gives zoomBy(1), one level in.
                        // Halving the span gives about -1.44, zooming out.
                        googleMap.moveCamera(CameraUpdateFactory.zoomBy(f))
                    }
                    // The baseline moves to the current span, so each step is relative to the last
                    // applied one and not to the start of the pinch.
                    touchMapView.pinchStartSpan = detector.currentSpan
                }
            }
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        when (mode) {
            0 -> {
                layout as GestureMapView
            }
            else -> {
                val touchMapView = layout as TouchMapView
                // The camera location at pinch start is kept until onScaleEnd, which sets it back
                // to null.
                touchMapView.cameraTarget = TouchMapView.cameraLocationOf(touchMapView)
                touchMapView.pinchStartSpan = -1.0f
            }
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        when (mode) {
            0 -> {
                layout as GestureMapView
            }
            else -> {
                val touchMapView = layout as TouchMapView
                System.currentTimeMillis()
                val cameraTarget = touchMapView.cameraTarget
                if (cameraTarget != null && !(TouchMapView.cameraLocationOf(touchMapView) == cameraTarget)) {
                }
                touchMapView.cameraTarget = null
                touchMapView.pinchStartSpan = -1.0f
            }
        }
    }
}
