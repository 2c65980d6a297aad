/*
 * Presenter for picking an address on a map. Both location fixes and direct calls go through
 * updateAddress, which shows loading on the view and starts an AddressLookupTask on the presenter
 * scope. lastLatLng and geocodeJob are shared across calls, so a repeated point is skipped and
 * only the newest job is kept.
 */
package ru.seltetia.cydera.mvp.presenter

import unnamed.AppComponent
import android.location.Location
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AddressLookupTask
import unnamed.AddressStore
import unnamed.ComponentHolder

import unnamed.CancelJob
import unnamed.Coordinates
import unnamed.CoroutineLauncher
import unnamed.GeoUtils
import unnamed.GeocodeInteractor
import unnamed.Handler2
import unnamed.MapLifecycleListener
import unnamed.PickAddressComponent
import unnamed.PickAddressView
import unnamed.PreparingOrderInteractor
import unnamed.UserLocationListener
import unnamed.UserLocationSource

@InjectViewState
class PickAddressOnMapPresenter : MvpPresenter<PickAddressView>(), UserLocationListener, MapLifecycleListener {
    lateinit var addressInteractor : GeocodeInteractor
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    var addressStore: AddressStore? = null
    var locationSource: UserLocationSource? = null
    /**
     * While true, the next location fix moves the camera and looks up that fix's address.
     * updateAddress clears the flag, so only one fix does this.
     */
    var waitingForLocation: Boolean = false
    var lastLatLng: Coordinates? = null
    var geocodeJob: CancelJob? = null

    init {
        val appComponent = ComponentHolder.getAppComponent()
        val pickAddressComponent = PickAddressComponent(appComponent.appComponentImpl, 0)
        addressInteractor = (pickAddressComponent.parent as AppComponent).geocodeInteractorProvider.get() as GeocodeInteractor
        preparingOrderInteractor = (pickAddressComponent.parent as AppComponent).preparingOrderInteractorProvider.get() as PreparingOrderInteractor
    }

    fun updateAddress(latLng: Coordinates?) {
        waitingForLocation = false
        latLng ?: return

        val prevLatLng = lastLatLng
        // A point that GeoUtils.equalTo treats as equal to the last looked-up one, within 0.00001,
        // is ignored. This keeps near-identical points from restarting the lookup.
        if (prevLatLng != null && GeoUtils.equalTo(prevLatLng, latLng, 0.00001)) {
            return
        }

        viewState.showAddressLoading()
        // Any earlier lookup job is cancelled before the new one is launched and stored.
        geocodeJob?.cancel(null)
        geocodeJob = CoroutineLauncher.launch(presenterScope, null, AddressLookupTask(this, latLng, null), 3)
        // Set only after a lookup has started; a null or repeated point leaves it unchanged.
        lastLatLng = latLng
    }

    // public api

    override fun onLocationUnavailable() {
    }

    override fun onLocationChanged(location: Location) {
        if (waitingForLocation) {
            viewState.moveCamera(Handler2.toMapPoint(location), true)
            updateAddress(Coordinates(location.latitude, location.longitude))
        }
        // The location marker is updated on every fix, whether or not a lookup was triggered.
        viewState.showMyLocation(location)
    }
}
