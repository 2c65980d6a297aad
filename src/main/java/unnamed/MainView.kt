/*
 * Declares the commands the main map screen takes and the Moxy strategy of each, which fixes what
 * a view that attaches later is handed. One-shot steps such as opening screens, dialogs, links and
 * order steps run once. Map and panel state keeps only its last call, either per method or per
 * tag, and zoomToAddresses is never stored. MainViewState mirrors these declarations call by call.
 */
package unnamed

import android.location.Location
import java.util.Calendar
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View of the main map screen, as MainPresenter and its helpers drive it. Pairs that share a tag
 * replace each other in the view state, so only the last of the two is replayed.
 */
interface MainView : MvpView {
    /**
     * showCityMessage and showPromocode share a tag. After showCityMessage(text) then
     * showPromocode, only showPromocode is replayed, and the other way round.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_promocode")
    fun showCityMessage(text: String)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_promocode")
    fun showPromocode()

    /**
     * The route-marker pair shares one tag, so whichever of the two ran last is the only one kept.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_route_markers_on_map")
    fun showRouteMarkers()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_route_markers_on_map")
    fun showRouteMarkersOnMap()

    /**
     * The start-address marker pair follows the same rule: the later of the two replaces the
     * other.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_start_address_marker_view")
    fun showStartAddressMarker()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_start_address_marker_view")
    fun showStartAddressMarkerView()

    /**
     * Untagged single strategy: a new showPendingItem replaces only the earlier showPendingItem,
     * whatever its query.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPendingItem(carsParam: CityFilterQuery)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHelpHints()

    /**
     * Runs once on the views attached now, or once on the next view to attach if none is.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAddressList(permissions: List<String>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderStep(address: AddressEntity?, type: Int, zone: PlaceSummary?)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_RestrictedZones")
    fun showItems(zones: List<ZoneRestriction>)

    /**
     * The tag names a loading progress, not the map. setMapVisible(true) then setMapVisible(false)
     * keeps only false.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "show_loading_address_progress")
    fun setMapVisible(show: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_determinating_location_progress_in_route")
    fun showDeterminatingLocationProgress()

    /** The route card shows the booking's addresses again (MainActivity also announces a new pickup). */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun announceAddressForAccessibility()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_region_not_served_error")
    fun showRegionNotServedError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNeedSelectFirstPointError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadersFragmentOnceDelayed()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOfferToSetAnotherPassengerOnce()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRouteSet(tariff: Tariff, optionIds: Set<Int>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPointList(ads: List<AdBanner>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRateAppDialog(afterOrder: Boolean)

    /**
     * The badge pair shares a tag, so the later of showMenuBadgeCount and showMenuBadge is the
     * only one kept.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityViewMenuBadge")
    fun showMenuBadgeCount()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityViewMenuBadge")
    fun showMenuBadge()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRouteResult(mode: RouteMode, fragment: BottomSheetState)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_new_promo_available")
    fun showNewPromoAvailableNotice()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_new_promo_available")
    fun showNewPromoAvailable()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNewPromoMessagePopup()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showVariantSelection(location: GeoPoint2)

    /**
     * setProgressVisible is stored under the tag setCarSubscriptionButtonVisible, which no other
     * method here uses, so it replaces only its own earlier calls.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "setCarSubscriptionButtonVisible")
    fun setProgressVisible(show: Boolean)

    /**
     * showScheduledTimeFlag and showVariantPrice share a tag. A later showVariantPrice drops the
     * stored price, date and scheduled flag, and a later showScheduledTimeFlag drops
     * showVariantPrice.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_variant_price")
    fun showScheduledTimeFlag(price: QuoteBase, orderDate: Calendar, isScheduled: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_variant_price")
    fun showVariantPrice()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_map_kistochki_locs")
    fun showMapKistochkiLocs()

    /**
     * Shares its tag with showMapKistochkiLocs, so the later of the two replaces the other.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MainActivityView_map_kistochki_locs")
    fun showRouteList(locs: List<*>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNote(text: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLocation(location: Location)

    /**
     * Tagged move_camera: of several calls, only the last point, zoom and animate flag are
     * replayed.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "move_camera")
    fun showVariantPriceWithValue(point: GeoPoint2, zoom: Float, animate: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRouteState(order: TgfOrder)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openRouteEditor()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun postZoneSelectionAt(type: Int, address: AddressEntity?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openOrderDetails(order: TgfOrder)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openLink(link: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLocationPermissionDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismissLocationDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismissRegionDialogs()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun recalculateOrder()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPickupFragment()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderFragment()

    /**
     * SkipStrategy stores nothing. Only views attached at the call zoom, and a view that attaches
     * later never sees it.
     */
    @StateStrategyType(SkipStrategy::class)
    fun zoomToAddresses()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBecomeFranchiseeDialog()
}
