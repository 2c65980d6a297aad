/*
 * Implements MainView by passing each call to run with a string, a strategy and a lambda that
 * repeats the call on a view. Where MainView gives a tag, the string is that tag, so calls of
 * different methods sharing it replace one another; elsewhere the string is the method's name.
 * Methods that MainView declares with AddToEndSingleStrategy are run here with
 * AddToEndSingleTagStrategy under their own name. That likewise keeps only the last call of that
 * method.
 */
package unnamed

import android.location.Location
import java.util.Calendar
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state for MainView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class MainViewState : CommandViewState<MainView>(), MainView {
    /**
     * Shares the promocode tag with showPromocode below: showCityMessage(text) followed by
     * showPromocode leaves only showPromocode stored.
     */
    override fun showCityMessage(text: String) =
        run("MainActivityView_promocode", AddToEndSingleTagStrategy::class.java) { it.showCityMessage(text) }

    override fun showPromocode() =
        run("MainActivityView_promocode", AddToEndSingleTagStrategy::class.java) { it.showPromocode() }

    /**
     * Both route-marker calls run under one tag, so a view attaching later gets only the last of
     * them.
     */
    override fun showRouteMarkers() =
        run("MainActivityView_route_markers_on_map", AddToEndSingleTagStrategy::class.java) { it.showRouteMarkers() }

    override fun showRouteMarkersOnMap() =
        run("MainActivityView_route_markers_on_map", AddToEndSingleTagStrategy::class.java) { it.showRouteMarkersOnMap() }

    override fun showStartAddressMarker() =
        run("MainActivityView_start_address_marker_view", AddToEndSingleTagStrategy::class.java) { it.showStartAddressMarker() }

    override fun showStartAddressMarkerView() =
        run("MainActivityView_start_address_marker_view", AddToEndSingleTagStrategy::class.java) { it.showStartAddressMarkerView() }

    /**
     * Named after itself, so showPendingItem(q1) then showPendingItem(q2) replays only q2.
     */
    override fun showPendingItem(carsParam: CityFilterQuery) =
        run("showPendingItem", AddToEndSingleTagStrategy::class.java) { it.showPendingItem(carsParam) }

    override fun showHelpHints() =
        run("showHelpHints", AddToEndSingleTagStrategy::class.java) { it.showHelpHints() }

    /**
     * OneExecutionStateStrategy: the permissions list reaches the views attached now, or waits for
     * the next view and runs once there.
     */
    override fun showAddressList(permissions: List<String>) =
        run("showAddressList", OneExecutionStateStrategy::class.java) { it.showAddressList(permissions) }

    override fun showOrderStep(address: AddressEntity?, type: Int, zone: PlaceSummary?) =
        run("showOrderStep", OneExecutionStateStrategy::class.java) { it.showOrderStep(address, type, zone) }

    /**
     * The zones list is kept under its own tag. A new list, even an empty one, replaces the stored
     * list.
     */
    override fun showItems(zones: List<ZoneRestriction>) =
        run("MainActivityView_RestrictedZones", AddToEndSingleTagStrategy::class.java) { it.showItems(zones) }

    /**
     * Stored under show_loading_address_progress, so only the last true or false is replayed.
     */
    override fun setMapVisible(show: Boolean) =
        run("show_loading_address_progress", AddToEndSingleTagStrategy::class.java) { it.setMapVisible(show) }

    override fun showDeterminatingLocationProgress() =
        run("MainActivityView_determinating_location_progress_in_route", AddToEndSingleTagStrategy::class.java) { it.showDeterminatingLocationProgress() }

    override fun announceAddressForAccessibility() =
        run("announceAddressForAccessibility", OneExecutionStateStrategy::class.java) { it.announceAddressForAccessibility() }

    /**
     * The region error keeps its own tag, so repeated calls leave it stored once.
     */
    override fun showRegionNotServedError() =
        run("MainActivityView_region_not_served_error", AddToEndSingleTagStrategy::class.java) { it.showRegionNotServedError() }

    override fun showNeedSelectFirstPointError() =
        run("showNeedSelectFirstPointError", OneExecutionStateStrategy::class.java) { it.showNeedSelectFirstPointError() }

    override fun showLoadersFragmentOnceDelayed() =
        run("showLoadersFragmentOnceDelayed", OneExecutionStateStrategy::class.java) { it.showLoadersFragmentOnceDelayed() }

    override fun showOfferToSetAnotherPassengerOnce() =
        run("showOfferToSetAnotherPassengerOnce", OneExecutionStateStrategy::class.java) { it.showOfferToSetAnotherPassengerOnce() }

    override fun showRouteSet(tariff: Tariff, optionIds: Set<Int>) =
        run("showRouteSet", OneExecutionStateStrategy::class.java) { it.showRouteSet(tariff, optionIds) }

    override fun showPointList(ads: List<AdBanner>) =
        run("showPointList", OneExecutionStateStrategy::class.java) { it.showPointList(ads) }

    override fun showRateAppDialog(afterOrder: Boolean) =
        run("showRateAppDialog", OneExecutionStateStrategy::class.java) { it.showRateAppDialog(afterOrder) }

    /**
     * The two badge calls share MainActivityViewMenuBadge; the later one is the only one replayed.
     */
    override fun showMenuBadgeCount() =
        run("MainActivityViewMenuBadge", AddToEndSingleTagStrategy::class.java) { it.showMenuBadgeCount() }

    override fun showMenuBadge() =
        run("MainActivityViewMenuBadge", AddToEndSingleTagStrategy::class.java) { it.showMenuBadge() }

    override fun showRouteResult(mode: RouteMode, fragment: BottomSheetState) =
        run("showRouteResult", AddToEndSingleTagStrategy::class.java) { it.showRouteResult(mode, fragment) }

    override fun showNewPromoAvailableNotice() =
        run("MainActivityView_new_promo_available", AddToEndSingleTagStrategy::class.java) { it.showNewPromoAvailableNotice() }

    /**
     * showNewPromoAvailable and showNewPromoAvailableNotice share a tag, so only the later of the
     * two stays.
     */
    override fun showNewPromoAvailable() =
        run("MainActivityView_new_promo_available", AddToEndSingleTagStrategy::class.java) { it.showNewPromoAvailable() }

    override fun showNewPromoMessagePopup() =
        run("showNewPromoMessagePopup", OneExecutionStateStrategy::class.java) { it.showNewPromoMessagePopup() }

    override fun showVariantSelection(location: GeoPoint2) =
        run("showVariantSelection", OneExecutionStateStrategy::class.java) { it.showVariantSelection(location) }

    /**
     * Stored under setCarSubscriptionButtonVisible, a string no other call here uses, so only the
     * last show flag is kept.
     */
    override fun setProgressVisible(show: Boolean) =
        run("setCarSubscriptionButtonVisible", AddToEndSingleTagStrategy::class.java) { it.setProgressVisible(show) }

    /**
     * Shares MainActivityView_variant_price with showVariantPrice. The stored price, order date
     * and scheduled flag go once showVariantPrice is called, and come back only with a new
     * showScheduledTimeFlag.
     */
    override fun showScheduledTimeFlag(price: QuoteBase, orderDate: Calendar, isScheduled: Boolean) =
        run("MainActivityView_variant_price", AddToEndSingleTagStrategy::class.java) { it.showScheduledTimeFlag(price, orderDate, isScheduled) }

    override fun showVariantPrice() =
        run("MainActivityView_variant_price", AddToEndSingleTagStrategy::class.java) { it.showVariantPrice() }

    override fun showMapKistochkiLocs() =
        run("MainActivityView_map_kistochki_locs", AddToEndSingleTagStrategy::class.java) { it.showMapKistochkiLocs() }

    /**
     * Shares its tag with showMapKistochkiLocs. showRouteList(locs) after it keeps just the list,
     * and the reverse keeps just showMapKistochkiLocs.
     */
    override fun showRouteList(locs: List<*>) =
        run("MainActivityView_map_kistochki_locs", AddToEndSingleTagStrategy::class.java) { it.showRouteList(locs) }

    override fun showNote(text: String?) =
        run("showNote", AddToEndSingleTagStrategy::class.java) { it.showNote(text) }

    override fun showLocation(location: Location) =
        run("showLocation", AddToEndSingleTagStrategy::class.java) { it.showLocation(location) }

    /**
     * Runs under move_camera. Of showVariantPriceWithValue(p1, 12f, true) then (p2, 15f, false),
     * only p2 at zoom 15 without animation is replayed.
     */
    override fun showVariantPriceWithValue(point: GeoPoint2, zoom: Float, animate: Boolean) =
        run("move_camera", AddToEndSingleTagStrategy::class.java) { it.showVariantPriceWithValue(point, zoom, animate) }

    /**
     * The order calls here are one-shot: the order goes to the views once and is then dropped from
     * the state.
     */
    override fun showRouteState(order: TgfOrder) =
        run("showRouteState", OneExecutionStateStrategy::class.java) { it.showRouteState(order) }

    override fun openRouteEditor() =
        run("openRouteEditor", OneExecutionStateStrategy::class.java) { it.openRouteEditor() }

    override fun postZoneSelectionAt(type: Int, address: AddressEntity?) =
        run("postZoneSelectionAt", OneExecutionStateStrategy::class.java) { it.postZoneSelectionAt(type, address) }

    override fun openOrderDetails(order: TgfOrder) =
        run("openOrderDetails", OneExecutionStateStrategy::class.java) { it.openOrderDetails(order) }

    override fun openLink(link: String) =
        run("openLink", OneExecutionStateStrategy::class.java) { it.openLink(link) }

    override fun showLocationPermissionDialog() =
        run("showLocationPermissionDialog", OneExecutionStateStrategy::class.java) { it.showLocationPermissionDialog() }

    override fun dismissLocationDialog() =
        run("dismissLocationDialog", OneExecutionStateStrategy::class.java) { it.dismissLocationDialog() }

    override fun dismissRegionDialogs() =
        run("dismissRegionDialogs", OneExecutionStateStrategy::class.java) { it.dismissRegionDialogs() }

    override fun recalculateOrder() =
        run("recalculateOrder", OneExecutionStateStrategy::class.java) { it.recalculateOrder() }

    override fun showPickupFragment() =
        run("showPickupFragment", OneExecutionStateStrategy::class.java) { it.showPickupFragment() }

    override fun showOrderFragment() =
        run("showOrderFragment", OneExecutionStateStrategy::class.java) { it.showOrderFragment() }

    /**
     * SkipStrategy keeps no command, so only views attached at this moment zoom; one attaching
     * later does not.
     */
    override fun zoomToAddresses() =
        run("zoomToAddresses", SkipStrategy::class.java) { it.zoomToAddresses() }

    /**
     * One-shot like the other dialogs: if no view is attached, it opens once on the next view that
     * attaches.
     */
    override fun showBecomeFranchiseeDialog() =
        run("showBecomeFranchiseeDialog", OneExecutionStateStrategy::class.java) { it.showBecomeFranchiseeDialog() }
}
