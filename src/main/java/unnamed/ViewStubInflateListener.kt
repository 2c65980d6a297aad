/*
 * Hands the inflated DebugMapPaddingView to its activity. Type 0 stores it on MainActivity; any
 * other type gives it to RadarActivity's route zoom controller and applies that controller's map
 * and camera paddings.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import tgf.map.base.view.DebugMapPaddingView

class ViewStubInflateListener(val activity: BaseActivity, val type: Int) : ViewStub.OnInflateListener {

    override fun onInflate(
        stub: ViewStub?,
        inflated: View?
    ) {
        when (type) {
            0 -> {
                // The activity must match the type, or this throws ClassCastException, as does an
                // inflated view that is not a DebugMapPaddingView.
                val mainActivity = activity as MainActivity
                if (inflated == null) {
                    throw NullPointerException("rootView")
                }
                // MainActivity keeps the debug padding view's binding in mapTypeHelper.
                mainActivity.mapTypeHelper = TaggedDelegate(inflated as DebugMapPaddingView, 29)
            }
            else -> {
                val radarActivity = activity as RadarActivity
                if (inflated == null) {
                    throw NullPointerException("rootView")
                }
                val paddingView = inflated as DebugMapPaddingView
                val controller = radarActivity.routeZoomController
                // Without a controller the view is dropped. Without map padding the view is
                // attached, but neither padding is applied.
                if (controller != null) {
                    controller.paddingView = paddingView
                    val mapPadding = controller.padding
                    if (mapPadding != null) {
                        paddingView.setMapPadding(mapPadding)
                        val debugView = controller.paddingView
                        if (debugView != null) {
                            val customPadding = controller.cameraPadding
                            // A non-positive custom padding falls back to the default one.
                            debugView.setCameraPadding(if (customPadding <= 0) controller.defaultPadding else customPadding)
                        }
                    }
                }
            }
        }
    }
}
