/*
 * Draws two stacked overlays that fill the frame: one is inset by the map padding, the other by
 * the map padding grown on every side by the camera padding. Both setters store their value and
 * call applyPadding. applyPadding does nothing until a map padding exists.
 */
package tgf.map.base.view

import ru.seltetia.cydera.R
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import unnamed.PaddingInsets

class DebugMapPaddingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val paddedMapView: View
    private val paddedCameraView: View

    /**
     * Null until the first setMapPadding call; while it is null, camera padding changes are only
     * stored and take effect later.
     */
    private var mapPadding: Rect? = null
    private var cameraPadding: Int = 0

    init {
        paddedMapView = View(context).apply {
            setBackgroundResource(R.drawable.bg_map_padding)
        }
        paddedCameraView = View(context).apply {
            setBackgroundResource(R.drawable.bg_camera_padding)
        }

        addView(paddedMapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added second, so the camera overlay is drawn above the map overlay.
        addView(paddedCameraView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setMapPadding(padding: PaddingInsets) {
        setMapPadding(Rect(padding.left, padding.top, padding.right, padding.bottom))
    }

    fun setMapPadding(padding: Rect) {
        this.mapPadding = padding
        applyPadding()
    }

    fun setCameraPadding(padding: Int) {
        this.cameraPadding = padding
        applyPadding()
    }

    /**
     * Example: map padding (10, 20, 10, 40) with camera padding 8 gives camera margins (18, 28,
     * 18, 48). Reassigning layoutParams makes the new margins take effect.
     */
    private fun applyPadding() {
        val padding = mapPadding ?: return
        val params = paddedMapView.layoutParams as? LayoutParams
        if (params != null) {
            params.setMargins(padding.left, padding.top, padding.right, padding.bottom)
            paddedMapView.layoutParams = params

            val cameraParams = paddedCameraView.layoutParams as? LayoutParams
            if (cameraParams != null) {
                cameraParams.setMargins(
                    padding.left + cameraPadding,
                    padding.top + cameraPadding,
                    padding.right + cameraPadding,
                    padding.bottom + cameraPadding
                )
                paddedCameraView.layoutParams = cameraParams
            }
        }
    }

}
