package unnamed

import android.graphics.Rect

/**
 * Frames [bounds] on the map clear of the map's [padding] (the route card on top, the sheet below).
 * The map's bounds update takes one margin for all sides, so the largest side of [padding] is used.
 */
@Suppress("FunctionName")
fun BoundsWithPadding(bounds: GeoBounds, padding: Rect): CameraUpdate =
    LatLngBoundsWithPadding(bounds, maxOf(padding.left, padding.top, padding.right, padding.bottom))

/** Moves the camera's centre to [point] at the current zoom. */
@Suppress("FunctionName")
fun CenterOnPoint(point: GeoPoint2): CameraUpdate = NewLatLng(point)
