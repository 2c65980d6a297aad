/*
 * Keeps the radar car marker's icon in step with MapHelperRegistry bitmaps: refreshMarkers reloads
 * it when the city matches. The helper registers with the registry in z and unregisters in
 * onDestroy.
 */
package ru.seltetia.cydera.common.helper.map

import android.content.Context

import ru.seltetia.cydera.common.map.utils.MarkerAnimationHelper

import unnamed.CarsRefreshListener
import unnamed.MapHelperRegistry
import unnamed.MapMarker
import unnamed.MarkerUtils
import unnamed.RadarCarData
import unnamed.g63
import unnamed.lh1
import unnamed.o63

class RadarCarHelper(
        val context: Context,
        val markerUtils: MarkerUtils,
        lifecycle: g63) : CarsRefreshListener, lh1 {
    var radarMarker: MapMarker? = null

    init {
        lifecycle.a(this)
    }

    val animationHelper = MarkerAnimationHelper(lifecycle)

    override fun refreshMarkers(cityId: Int, carTypeId: Int) {
        // Only a marker tagged with RadarCarData is refreshed; the city alone is compared, so
        // carTypeId is not checked and no greyscale is applied.
        val car = radarMarker?.getTag() as? RadarCarData
        if (car != null && car.cityId == cityId) {
            radarMarker?.setIcon(MapHelperRegistry.instance.getCarBitmap(context, car.carTypeId, car.cityId, car.iconStyle))
        }
    }

    override fun onStart(owner: o63) {
    }

    override fun onStop(owner: o63) {
    }

    override fun z(owner: o63) {
        MapHelperRegistry.instance.register(this)
    }
    override fun onDestroy(owner: o63) {
        MapHelperRegistry.instance.unregister(this)
    }
}
