/*
 * Draws the user's position on a map as an icon marker with an accuracy circle. The first
 * updateUserMarker call creates both, and later calls hand them to
 * MarkerAnimationHelper.moveMarker. When withCompass is set, each compass azimuth rotates the
 * marker and is kept in rotation, so a marker created later starts with it. saveState and
 * restoreState carry the marker's position and the circle radius through a Bundle under three
 * keys.
 */
package ru.seltetia.cydera.common.helper.map

import android.app.Activity
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.Bundle

import ru.seltetia.cydera.common.map.utils.MarkerAnimationHelper

import tgf.core.sensors.compass.TGFCompassSensor

import unnamed.AccuracyCircle
import unnamed.CircleParams
import unnamed.ContextColors
import unnamed.LatLngMapper
import unnamed.LatLngPoint
import unnamed.MapMarker
import unnamed.MapMarkerOptions
import unnamed.MapWrapper
import unnamed.MarkerBuilderParams
import unnamed.MarkerStyle
import unnamed.g63
import unnamed.hh8
import unnamed.lh1
import unnamed.t71

class UserLocationMarkerHelper(
        context: Activity,
        marker: MarkerStyle,
        lifecycle: g63,
        withCompass: Boolean) : lh1 {
    var userMarker: MapMarker? = null
    var accuracyCircle: AccuracyCircle? = null
    val activity: Activity = context
    val markerStyle: MarkerStyle = marker
    val latKey = "USER_LOC_KEY_LAT"
    val lngKey = "USER_LOC_KEY_LNG"
    val accuracyKey = "USER_LOC_KEY_ACCURACY"
    val animationHelper = MarkerAnimationHelper(lifecycle)
    /**
     * Starting rotation for a marker created before any azimuth arrives.
     */
    var rotation = 70F

    init {
        val sensor = TGFCompassSensor(context, lifecycle)
        val scope = t71.b()
        lifecycle.a(this)

        if (withCompass) {
            hh8.i(hh8.k(sensor.e) { azimuth: Float ->
                rotation = azimuth
                userMarker?.setRotation(azimuth)
            }, scope)
        }
    }

    /**
     * A NullPointerException in either block ends the call silently, so nothing is drawn or moved
     * for that location.
     */
    fun updateUserMarker(map: MapWrapper, loc: Location) {
        val point: LatLngPoint
        val strokeColorRes: Int
        try {
            point = LatLngPoint(loc.latitude, loc.longitude)
            val currentMarker = userMarker
            // Once a marker exists the circle is not recreated here; it is moved along with the
            // marker and may be null.
            if (currentMarker != null) {
                MarkerAnimationHelper.moveMarker(animationHelper, currentMarker, accuracyCircle, loc)
                return
            }
            strokeColorRes = markerStyle.strokeColorRes
        } catch (ignored: NullPointerException) {
            return
        }

        try {
            // The circle is drawn only when both stroke and fill colour resources are set, and the
            // marker only when iconRes is set; zero or negative accuracy gives a radius of 0.
            if (strokeColorRes != 0 && markerStyle.fillColorRes != 0) {
                val b = MarkerBuilderParams(29)
                val circle = b.payload as CircleParams
                circle.center = LatLngMapper.toLatLng(point)
                circle.strokeColor = ContextColors.resolveColor(activity, markerStyle.strokeColorRes)
                circle.fillColor = ContextColors.resolveColor(activity, markerStyle.fillColorRes)
                circle.radius = (if (loc.accuracy > 0) loc.accuracy.toDouble() else 0.0)
                circle.strokeWidth = 3.0F
                accuracyCircle = map.addCircle(b)
            }

            if (markerStyle.iconRes != 0) {
                val markerOptions = MapMarkerOptions()
                markerOptions.icon(BitmapFactory.decodeResource(
                        activity.resources, markerStyle.iconRes))
                markerOptions.anchor(0.5f)
                markerOptions.position(point)
                markerOptions.params.rotation = rotation
                userMarker = map.addMarker(activity, markerOptions)
            }
        } catch (ignored: NullPointerException) {
        }

    }

    fun restoreState(map: MapWrapper, state: Bundle?) {
        if (state == null) {
            return
        }
        // -1.0 marks a missing coordinate, so a saved latitude or longitude of exactly -1.0 also
        // skips the restore; missing accuracy restores a 0 radius.
        val lat = state.getDouble(latKey, -1.0)
        val lng = state.getDouble(lngKey, -1.0)
        val accuracy = state.getDouble(accuracyKey, 0.0)
        if (lat != -1.0 && lng != -1.0) {
            val location = Location(LocationManager.GPS_PROVIDER)
            location.latitude = lat
            location.longitude = lng
            location.accuracy = accuracy.toFloat()
            updateUserMarker(map, location)
        }
    }

    fun saveState(state: Bundle?) {
        // Nothing is written without both a bundle and a marker; accuracy is written only when a
        // circle exists.
        val point: LatLngPoint? = userMarker?.let { it.getPosition() }
        if (state == null || point == null) {
            return
        }
        state.putDouble(latKey, point.latitude)
        state.putDouble(lngKey, point.longitude)
        if (accuracyCircle != null) {
            val accuracy = accuracyCircle?.getRadius()
            if (accuracy != null) {
                state.putDouble(accuracyKey, accuracy)
            }
        }
    }

}
