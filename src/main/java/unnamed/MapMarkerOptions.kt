/*
 * Marker settings in which only icon, position and anchor must be given.
 */
package unnamed

import android.graphics.Bitmap

data class MapMarkerOptions(
    val icon: Bitmap,
    val position: GeoPoint2,
    val rotation: Float = 0f,
    val anchor: MarkerAnchor,
    val alpha: Float = 1f,
    val zIndex: Int = 0,
    val draggable: Boolean = false,
)
