/*
 * Drives the main screen's pickup panel: it builds tariff pages from the offered car classes and
 * the draft order's tariff, loads nearby items for the draft's pickup location, and rewrites the
 * draft's route. The presenter holds the selected tariff and its page list, the last location
 * loaded, the running load and the cached items. onFirstViewAttach builds the pages once, then
 * collects flows in presenterScope so that tariff and region updates rebuild the pages and draft
 * or favorite changes reload items.
 */
package ru.seltetia.cydera.ui.screens.main.pickup

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.Address
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.ArrayUtils
import unnamed.CarClass
import unnamed.CarVehicleType
import unnamed.ContextUtils
import unnamed.DataLoaderInteractor
import unnamed.LoaderState
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.FavoriteAddressType
import unnamed.FavoriteAddressesInteractor
import unnamed.FavoriteAddressesInteractorImpl
import unnamed.FavoriteOrdersInteractor
import unnamed.CoroutineRepository
import unnamed.PickupTariffsUtils
import unnamed.GeoPoint2
import unnamed.GeoUtils
import unnamed.GpsLocationProvider
import unnamed.LastAddressesInteractor
import unnamed.ActiveOrdersInteractor
import unnamed.OptionsSelection
import unnamed.PickupList
import unnamed.AddressEntity
import unnamed.Logger
import unnamed.MainPickupView
import unnamed.MapObjectLayer
import unnamed.OrderType
import unnamed.PreparingOrderWrapper
import unnamed.ReferenceTariff
import unnamed.TariffManager

/**
 * viewState is the MainPickupViewState given by the matching ViewStateProvider, so view commands
 * below pass through it.
 */
@InjectViewState
class MainPickupPresenter : MvpPresenter<MainPickupView>() {

    private val preparingOrderInteractor: PreparingOrderInteractor
    internal val favoriteAddressesInteractor: FavoriteAddressesInteractor
    private val favoriteOrdersInteractor: FavoriteOrdersInteractor
    internal val dataLoaderInteractor: DataLoaderInteractor
    private val tariffsInteractor: TariffManager

    private val pickupTariffsUtils: PickupTariffsUtils
    private val orderInteractor: MapObjectLayer
    private val settingsInteractor: GpsLocationProvider
    internal val logger: Logger

    init {
        // Dependencies are taken from the application component
        val component = ComponentHolder.getAppComponent()
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        favoriteAddressesInteractor = component.favoriteAddressesInteractorProvider.get() as FavoriteAddressesInteractor
        favoriteOrdersInteractor = component.favoriteOrdersInteractorProvider.get() as FavoriteOrdersInteractor
        component.regionsInteractorProvider.get()
        dataLoaderInteractor = component.dataLoaderInteractorProvider.get() as DataLoaderInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        component.ensureInitialized()
        orderInteractor = MapObjectLayer(
            component.lastAddressesInteractorProvider.get() as LastAddressesInteractor,
            component.favoriteAddressesInteractorProvider.get() as FavoriteAddressesInteractor,
            component.favoriteOrdersInteractorProvider.get() as FavoriteOrdersInteractor,
            component.tariffsInteractorProvider.get() as TariffManager,
            component.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        )
        pickupTariffsUtils = component.createPickupTariffsUtils()
        ContextUtils(component.appContext)
        settingsInteractor = component.locationResolverProvider.get() as GpsLocationProvider
        logger = component.loggerProvider.get() as Logger
    }

    private var address: Address? = null
    /**
     * Where the last accepted load was requested; updateLocation measures new points against it.
     */
    private var lastLocation: GeoPoint2? = null
    private var locationJob: Job? = null
    private var moversActive = false
    private var moversStartTime = 0L
    /**
     * Once true, showNextStep does not offer the option prompt again in this presenter.
     */
    private var regionPromptShown = false
    private val tag = "MainPickupPresenter"
    /**
     * Kept when the draft's tariff can't be found, and replaced by the first offered class when it
     * is not offered.
     */
    internal var selectedTariff: CarClass = CarClass.TAXI
    val availableTariffs = arrayListOf<CarClass>()
    private var addressName = ""
    private var orderType: FavoriteAddressType = FavoriteAddressType.HOME
    internal var nearbyItems: List<PickupList> = emptyList()
    private var orderState = CarVehicleType.DEFAULT

    /**
     * Rebuilds the pages: the draft's tariff, looked up by id, picks the class, and a class not
     * offered falls back to the first offered one. For example, offered [TAXI, MOVERS] with a
     * draft class outside them selects TAXI on page 0. With nothing offered, the selection stays,
     * tabs are hidden and the page is 0 because indexOf gives -1.
     */
    fun initTariffs() {
        val tariffs = availableTariffs
        tariffs.clear()
        tariffs.addAll(pickupTariffsUtils.availableCarClasses())

        val sel = tariffsInteractor.getTariff((getPreparingOrderInteractor() as PreparingOrderInteractorImpl).orderDraft.tariff.id)
        val f = sel?.carClass() ?: selectedTariff
        selectedTariff = f

        if (!tariffs.contains(f)) {
            tariffs.firstOrNull()?.let { selectedTariff = it }
        }

        if (tariffs.size > 1) viewState.showTabs() else viewState.hideTabs()

        logger.log(tag, "init sel=$selectedTariff ${tariffs.joinToString(", ")}")
        viewState.setPages(tariffs)
        viewState.setCurrentPage((tariffs.indexOf(selectedTariff).takeIf { it != -1 } ?: 0))
    }

    /**
     * Stores the details; the favorite is saved only for a non-null address, in a presenterScope
     * coroutine, so the call returns before the save ends.
     */
    fun setOrderDetails(name: String, t: FavoriteAddressType, d: Address?) {
        address = d
        addressName = name
        orderType = t

        if (d != null) {
            presenterScope.launch {
                orderInteractor.saveFavoriteAddress(d, name, t)
            }
        }
    }

    /**
     * On an empty route the address becomes the pickup; otherwise it is appended and setAddresses
     * makes it the last drop-off. Either way the next step follows.
     */
    fun addAddress(address: Address) {
        if ((getPreparingOrderInteractor() as PreparingOrderInteractorImpl).orderDraft.addresses.isEmpty()) {
            (getPreparingOrderInteractor() as PreparingOrderInteractorImpl).setAddresses(listOf(address))
        } else {
            (getPreparingOrderInteractor() as PreparingOrderInteractorImpl).setAddresses((getPreparingOrderInteractor() as PreparingOrderInteractorImpl).orderDraft.addresses + address)
        }
        showNextStep()
    }

    /**
     * Checks run in order and the first match ends the call: MOVERS opens the order type dialog,
     * then comes the one-time option prompt, then any required options missing from the draft's
     * selection; otherwise progress is hidden. For example, required options [5] with selected ids
     * {3} open the required options with {5L}.
     */
    fun showNextStep() {
        if (selectedTariff == CarClass.MOVERS) {
            moversActive = true
            moversStartTime = System.currentTimeMillis()
            viewState.showOrderTypeDialog(OrderType.MOVERS)
            return
        }

        val tariff = tariffsInteractor.getTariff((getPreparingOrderInteractor() as PreparingOrderInteractorImpl).orderDraft.tariff.id)
        if (tariff != null) {
            val addons = tariff.requiredOptions
            // The option choice is offered once for tariffs with several options including 13 or 37
            if (tariff is ReferenceTariff && (tariff.options?.size ?: 0) >= 2 && tariff.options?.any { it.id == 13 || it.id == 37 } == true && !regionPromptShown) {
                regionPromptShown = true
                viewState.showTariffOptions(tariff)
                return
            }
            if (addons.isNotEmpty() && !ArrayUtils.containsAll((getPreparingOrderInteractor() as PreparingOrderInteractorImpl).orderDraft.options.selectedIds, addons)) {
                viewState.openRequiredOptions(tariff, addons.map { it.toLong() }.toSet())
                return
            }
            viewState.hideProgress()
        } else {
            viewState.hideProgress()
        }
    }

    /**
     * Reloads only when forced, on the first call, or when the point is more than 200 m from the
     * last accepted one. A point 150 m away reuses the cached items, while one 250 m away cancels
     * the running load and starts another. lastLocation changes before the load finishes, so later
     * points are measured from it even if that load is cancelled.
     */
    fun updateLocation(location: GeoPoint2, forced: Boolean) {
        val last = lastLocation
        // Small moves reuse the previous result unless forced
        if (forced || last == null || GeoUtils.distanceMetersRaw(last.latitude, last.longitude, location.latitude, location.longitude) > 200f) {
            lastLocation = location
            // Cancelling the earlier load keeps it from writing nearbyItems for an older point
            // after this one starts.
            locationJob?.cancel(null)
            locationJob = presenterScope.launch {
                val items = orderInteractor.loadNearbyItems(location)
                nearbyItems = items ?: emptyList()
                if (nearbyItems.isNotEmpty()) viewState.setItems(nearbyItems)
                else viewState.showPlaceholders()
            }
        } else if (locationJob?.isActive != true) {
            if (nearbyItems.isNotEmpty()) viewState.setItems(nearbyItems)
            else viewState.showPlaceholders()
        }
    }

    /**
     * Does nothing when the draft has no pickup or the pickup has no location.
     */
    fun refreshLocation(forced: Boolean) {
        val loc = (getPreparingOrderInteractor() as PreparingOrderInteractorImpl).orderDraft.pickup?.location ?: return
        updateLocation(loc, forced)
    }

    /** Sets the draft's route from the pickup rows (MainPickupClickHandler repeats an order's addresses). */
    val orderBuilder = RouteSetter()

    inner class RouteSetter {
        fun setRoute(addresses: List<AddressEntity>) {
            (getPreparingOrderInteractor() as PreparingOrderInteractorImpl).setAddresses(addresses)
        }
    }

    fun getPreparingOrderInteractor(): PreparingOrderInteractor {
        return preparingOrderInteractor
    }

    /**
     * Every flow is collected in presenterScope, so collection stops with the presenter.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        initTariffs()

        tariffsInteractor.tariffsFlow.onEach {
            initTariffs()
        }.launchIn(presenterScope)

        (getPreparingOrderInteractor() as PreparingOrderInteractorImpl).preparingOrderFlow
            .onEach(::onPreparingOrderChanged)
            .launchIn(presenterScope)

        // The first value is the state at subscription, already handled by the initTariffs call
        // above, so it is skipped.
        dataLoaderInteractor.regionLoadingState.drop(1)
            .onEach(::onRegionLoadingStateChanged)
            .launchIn(presenterScope)

        (favoriteAddressesInteractor as FavoriteAddressesInteractorImpl).favoritesFlow.onEach {
            // Forced, so a favorite change reloads items even when the pickup hasn't moved.
            refreshLocation(true)
        }.launchIn(presenterScope)

        (favoriteOrdersInteractor as CoroutineRepository).eventFlow.onEach {
            refreshLocation(true)
        }.launchIn(presenterScope)

        orderState = (getPreparingOrderInteractor() as PreparingOrderInteractorImpl).currentVehicleType()
    }

    private fun onPreparingOrderChanged(wrapper: PreparingOrderWrapper) {
        // Not forced: a draft change reloads items only when its pickup moved more than 200 m.
        refreshLocation(false)
    }

    private fun onRegionLoadingStateChanged(state: LoaderState) {
        initTariffs()
    }
}

/** The route as one list: the first address is the pick-up, the rest are the drop-offs in order. */
private fun PreparingOrderInteractorImpl.setAddresses(addresses: List<AddressEntity>) {
    // An empty list clears the pickup and the drop-offs; a single address leaves no drop-offs.
    setPickUpAddress(addresses.firstOrNull())
    setDropOffAddresses(addresses.drop(1))
}

/** The draft's changes under the name the pickup panel collects them by. */
private val PreparingOrderInteractorImpl.preparingOrderFlow get() = preparingOrderChanges

/** The service (taxi, cargo) of the draft's tariff. */
private fun PreparingOrderInteractorImpl.currentVehicleType() = serviceType

/** The region reload state; its first value is the one at subscription. */
private val DataLoaderInteractor.regionLoadingState get() = regionReloadState

/** Every selected option, plain and countable. */
private val OptionsSelection.selectedIds: Set<Int> get() = allOptionIds()
