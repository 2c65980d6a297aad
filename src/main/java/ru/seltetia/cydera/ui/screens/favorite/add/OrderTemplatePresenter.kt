/*
 * Holds the favourite order being edited, works out from the truck zone limits whether its rent
 * time can go up or down, and starts a save. The order property is lateinit, so it must be
 * assigned before buildViewState, renderState or checkOrderItems runs. A save starts only when at
 * least two addresses have a location and no earlier save is still running. The save itself runs
 * in LoadFavoriteOrderLambda inside presenterScope.
 */
package ru.seltetia.cydera.ui.screens.favorite.add

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AddressEntity
import unnamed.ComponentHolder
import unnamed.DefaultValues
import unnamed.PreparingOrderInteractor
import unnamed.FavoriteOrder
import unnamed.FavoriteOrdersInteractor
import unnamed.LoadFavoriteOrderLambda
import unnamed.MoversTariffHelper
import unnamed.OptionsAvailability
import unnamed.OptionsViewData
import unnamed.OrderTemplateView
import unnamed.TariffTimeFilter
import unnamed.TariffManager
import unnamed.MoversZoneCache

@InjectViewState
class OrderTemplatePresenter : MvpPresenter<OrderTemplateView>() {
    lateinit var order: FavoriteOrder
    var flag: Boolean = false
    var saveJob: Job? = null
    var changed: Boolean = false
    var selectedPosition: Int = -1
    lateinit var truckSettingsInteractor: MoversZoneCache
    lateinit var tariffsInteractor: TariffManager
    val orderInteractor: PreparingOrderInteractor
    val validator: OptionsAvailability
    val analytics: MoversTariffHelper
    val repository: FavoriteOrdersInteractor

    init {
        val services = ComponentHolder.getAppComponent()
        this.truckSettingsInteractor = services.truckSettingsInteractorProvider.get() as MoversZoneCache
        this.tariffsInteractor = services.tariffsInteractorProvider.get() as TariffManager
        this.orderInteractor = services.fastestRepositoryProvider.get() as PreparingOrderInteractor
        this.validator = services.optionsAvailabilityProvider.get() as OptionsAvailability
        this.analytics = services.moversValidatorBinding.get() as MoversTariffHelper
        this.repository = services.favoriteOrdersInteractorProvider.get() as FavoriteOrdersInteractor
    }

    /**
     * The second argument is true when any allowed time is above the order's rentTime, and the
     * third when any is below. For example, with limits 60, 120 and 180 and a rentTime of 180, the
     * result is false and true.
     */
    fun buildViewState(): OptionsViewData {
        val limits = getTruckLimits(order.tariffId)
        return OptionsViewData(
            order,
            limits.sortedTimeMinutes.any { it > order.rentTime },
            limits.sortedTimeMinutes.any { it < order.rentTime }
        )
    }

    // A template needs at least two addresses with a location before it is saved.
    fun checkOrderItems() {
        val withLocation = ArrayList<AddressEntity>()

        // An address counts when hasNoLocation is false; for example, three addresses with one
        // unset give two, which is enough to save.
        for (address in order.addresses) {
            if (!address.hasNoLocation()) {
                withLocation.add(address)
            }
        }

        // Validation runs before the job check, so the error is shown even while a save is in
        // progress.
        if (withLocation.size < 2) {
            viewState.showEmptyError()
            return
        }
        val job = saveJob
        // While an earlier save is still running, a repeated tap is ignored.
        if (job != null && job.isActive) {
            return
        }
        saveJob = presenterScope.launch {
            LoadFavoriteOrderLambda(this@OrderTemplatePresenter).invoke(this)
        }
    }

    fun getTruckLimits(tariffId: Int): TariffTimeFilter {
        val tariff = tariffsInteractor.getTariff(tariffId)
        // An unknown tariff id falls back to DefaultValues.regionId, so zone limits are always
        // looked up with some region.
        val regionId = if (tariff != null) {
            tariff.cityFrom
        } else {
            DefaultValues.regionId
        }

        return truckSettingsInteractor.findZoneOrDefault(regionId, tariffId)
    }

    fun renderState() {
        // Recomputes the limit flags from the current order and pushes them to the view.
        viewState.showOrder(buildViewState())
    }
}
