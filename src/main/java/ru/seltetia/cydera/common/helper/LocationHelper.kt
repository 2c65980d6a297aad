/*
 * Forwards location events from PlatformLocationHelperImp to the given LocationUpdateCallback:
 * each update is passed on unchanged, and removal of updates is reported as location unavailable.
 */
package ru.seltetia.cydera.common.helper

import android.app.Activity
import android.location.Location

import ru.seltetia.cydera.mobile_services.PlatformLocationHelperImp

import unnamed.LocationUpdateCallback

class LocationHelper(
        context: Activity,
        val callback: LocationUpdateCallback) : PlatformLocationHelperImp(context) {
    override fun onLocationUpdate(location: Location) {
        callback.onLocationReceived(location)
    }

    override fun onUpdatesRemoved() {
        callback.onLocationUnavailable()
    }

}
