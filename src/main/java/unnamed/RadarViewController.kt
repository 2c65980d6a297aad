/*
 * Drives the radar screen's views from a single view mode and the current order. setViewMode first
 * tears down what the old mode showed, then records the new mode and builds its views. Building
 * covers the sonar overlay or driver card, the cancel button, map paddings, navigation buttons and
 * the auction sheet. In auction mode, updateAuctionInfo fills the sheet from the order,
 * adjustPrice and validatePrice work on its price input, and updateSeekBarProgress mirrors that
 * price on the seek bar through priceRange. applyRadarState separately recolours and retitles the
 * toolbar from a RouteMarker. State shared across calls lives in the fields: current mode, order,
 * bottom sheet behaviour, cached animations, the last offer-list hash and two layout listeners
 * made once in init.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import android.graphics.Color
import androidx.transition.TransitionManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Holds the activity it controls and reaches every view through activity.binding, so that binding
 * must be usable before any method here is called.
 */
class RadarViewController(val activity: RadarActivity) {
    var priceDirty: Boolean? = null
    /** Whether the waiting card shows paid (true) or free (false) waiting; null while hidden. */
    var waitingActive: Boolean? = null
    /**
     * Current order; updateAuctionInfo, adjustPrice and validatePrice act on it only when it is an
     * AuctionOrderEntity, while setViewMode reads its cityId to pick the currency.
     */
    var order: AuctionOrder? = null
    /**
     * Behaviour of the auction sheet; while null, the expansions requested in setViewMode and
     * updateAuctionInfo simply do not happen.
     */
    var bottomSheet: BottomSheetBehavior<*>? = null
    var wasExpanded = false
    /**
     * Bounds used by updateSeekBarProgress to map the price onto 0..100; while null the seek bar
     * is left as it is.
     */
    var priceRange: IntRange? = null
    var lastPrice = 0
    /**
     * Hash of the offer list last handled by updateAuctionInfo; starting from 0, the first
     * non-empty list whose hash differs from 0 expands the sheet.
     */
    var lastOrdersHash = 0
    val logTag = "RadarActivity View"
    /**
     * Both animations are loaded lazily on first use and then reused; showDriverCard cancels both
     * before showing the card.
     */
    var showAnimation: Animation? = null
    var hideAnimation: Animation? = null
    /**
     * Mode currently on screen; setViewMode compares against it to decide what to tear down and to
     * skip repeated calls.
     */
    var viewState = RadarViewMode.NO_VIEW
    /**
     * Decides the cancel button's text and visibility in setViewMode.
     */
    var orderType: OrderSource =
        OrderSource.USER_ORDER
    /**
     * applyRadarState tints the toolbar with accentColor for selection and auction markers, with
     * activeColor when the map is in dark mode, and otherwise with defaultColor.
     */
    var defaultColor = Color.BLACK
    var activeColor = Color.BLACK
    var accentColor = Color.WHITE
    /**
     * Kept as fields so setViewMode can remove the same instances it added; they stay attached
     * only while a driver card mode is shown.
     */
    val mainContentLayoutListener: RadarLayoutListener
    val navigationLayoutListener: RadarLayoutListener

    /**
     * Works in three phases: undo the old mode, store the new one, then build it along with the
     * controls every mode shares. The early return on an identical mode keeps repeated calls from
     * restarting fades, the sonar loop or the sheet expansion.
     */
    fun setViewMode(state: RadarViewMode) {
        if (viewState === state) {
            return
        }

        val _view = activity
        AppLogger.log(logTag, "hide_view $viewState")
        when (viewState) {
            RadarViewMode.NO_VIEW -> {}
            // Sonar modes fade the overlay out over 250 ms and stop the pulse loop; the end action
            // runs once the fade completes.
            RadarViewMode.SELECTION, RadarViewMode.RESELECTION, RadarViewMode.AUCTION -> {
                val ac = _view.binding
                // Cancelling first makes the new fade start from the current alpha instead of
                // competing with a running fade-in.
                ac.sonarContainer.animate()?.cancel()
                val ac2 = _view.binding
                ac2.sonarContainer.animate().alpha(0f).setDuration(250)
                    .withEndAction(DispatchRunnable4(_view, 16)).start()
                val ac3 = _view.binding
                // Removing pending messages of what 0 stops the pulse loop that the show phase
                // starts with the same message.
                ac3.sonar.rotationHandler?.removeMessages(0)
            }
            // Leaving the card modes for any other mode slides the whole main content out.
            // Switching between FAKE_ASSIGNED and DRIVER_CARD keeps the panel up and hides only
            // what the old mode added.
            RadarViewMode.FAKE_ASSIGNED, RadarViewMode.DRIVER_CARD -> if (state !== RadarViewMode.DRIVER_CARD && state !== RadarViewMode.FAKE_ASSIGNED) {
                val ac = _view.binding
                val mainContent = ac.viewMainContentParent
                var animation = hideAnimation
                if (animation == null) {
                    // Loaded once with its interpolator and listener, then cached in hideAnimation
                    // so later hides reuse the same instance.
                    animation = AnimationUtils.loadAnimation(_view, 2130772025)
                    animation.interpolator = AnimationInterpolator(1)
                    animation.setAnimationListener(HidingAnimationListener(this, _view, 1))
                    hideAnimation = animation
                }
                mainContent.startAnimation(animation)
            } else {
                // Leaving DRIVER_CARD hides the card content and licence plate; leaving
                // FAKE_ASSIGNED hides only the loading progress.
                if (viewState == RadarViewMode.DRIVER_CARD) {
                    val ac = _view.binding
                    ac.driverCard.driverCard.binding.content.visibility = View.GONE
                    val ac2 = _view.binding
                    ac2.driverCard.licensePlate.visibility = View.GONE
                } else {
                    val ac = _view.binding
                    ac.driverCard.driverCard.binding.progress.visibility = View.GONE
                }
            }
        }
        // Stored before the show phase because updateAuctionInfo, called while building AUCTION,
        // does nothing unless viewState is already AUCTION.
        viewState = state
        AppLogger.log(logTag, "show_view $state")
        when (state) {
            RadarViewMode.NO_VIEW -> {}
            RadarViewMode.SELECTION, RadarViewMode.RESELECTION, RadarViewMode.AUCTION -> {
                val ac = _view.binding
                // Alpha is zeroed before the overlay becomes visible so the fade-in further down
                // starts from fully transparent.
                ac.sonarContainer.alpha = 0f
                val ac2 = _view.binding
                ac2.sonarContainer.visibility = View.VISIBLE
                val ac3 = _view.binding
                // The header line appears only in RESELECTION; SELECTION and AUCTION hide it.
                ac3.headerText.visibility = if (state == RadarViewMode.RESELECTION) View.VISIBLE else View.GONE
                val ac4 = _view.binding
                ac4.addressMarker.set_current_point(0)
                // AUCTION shows the auction wait text and lifts the zoom-in button by
                // radar_mapControlsMargin; SELECTION and RESELECTION show the confirmation text
                // and reset that margin to 0.
                if (state === RadarViewMode.AUCTION) {
                    val ac = _view.binding
                    ac.searchText.visibility = View.VISIBLE
                    val ac2 = _view.binding
                    ac2.searchText.setText(R.string.radar_view_wait_auctions)
                    val ac3 = _view.binding
                    ac3.progressBar.visibility = View.VISIBLE
                    val mOrder = order
                    // The currency comes from the order's city, or the current service's city
                    // without an order. If no cached currency matches, the price input keeps its
                    // previous precision, suffix and hint.
                    val cityId = mOrder?.cityId ?: ActiveServiceTracker.currentServiceId
                    // A missing interactor or city entry falls back to currency id 0.
                    val currencyId = CrossCitySettingsHolder.interactor?.getEntry(cityId)?.currencyId ?: 0
                    val settings = SessionHolder.citySettings?.loadFromCache()
                    // The first currency with a matching id wins.
                    val country: Country? = settings?.currencies?.find { it.id == currencyId }
                    // The matched currency supplies the input's precision from callingCode and its
                    // suffix from icon, and the hint becomes "0".
                    if (country != null) {
                        val ac5 = _view.binding
                        ac5.auctionSheet.priceInput.setPrecision(country.callingCode)
                        val ac6 = _view.binding
                        ac6.auctionSheet.priceInput.suffix = country.icon
                        val ac7 = _view.binding
                        ac7.auctionSheet.priceInput.setHint("0")
                    }
                    // Cloning the container's current constraints and changing only the zoom-in
                    // button's bottom margin leaves every other constraint as laid out.
                    val cs = ConstraintSet()
                    val ac8 = _view.binding
                    cs.clone(ac8.sonarContainer)
                    cs.setMargin(
                        R.id.mapZoomInButton,
                        ConstraintSet.BOTTOM,
                        _view.resources.getDimensionPixelSize(R.dimen.radar_mapControlsMargin)
                    )
                    val ac9 = _view.binding
                    cs.applyTo(ac9.sonarContainer)
                    // Fills the sheet with the order's prices and offers; this works here only
                    // because viewState was already set to AUCTION.
                    updateAuctionInfo()
                } else {
                    val ac = _view.binding
                    ac.searchText.visibility = View.VISIBLE
                    val ac2 = _view.binding
                    ac2.searchText.setText(R.string.radar_view_wait_confirmation)
                    val ac3 = _view.binding
                    ac3.progressBar.visibility = View.VISIBLE
                    val cs = ConstraintSet()
                    val ac4 = _view.binding
                    cs.clone(ac4.sonarContainer)
                    cs.setMargin(R.id.mapZoomInButton, ConstraintSet.BOTTOM, 0)
                    val ac5 = _view.binding
                    cs.applyTo(ac5.sonarContainer)
                }
                val ac6 = _view.binding
                ac6.sonarContainer.animate()?.cancel()
                val ac7 = _view.binding
                // Fades the overlay in over 250 ms, matching the fade-out used when leaving these
                // modes.
                ac7.sonarContainer.animate().alpha(1f).setDuration(250).start()
                val ac8 = _view.binding
                val sonar = ac8.sonar
                // Restart the sonar pulse loop
                sonar.rotationHandler?.removeMessages(0)
                // The handler is made once on the main looper and kept on the sonar, so later
                // restarts reuse it.
                if (sonar.rotationHandler == null) {
                    sonar.rotationHandler = Handler(Looper.getMainLooper(), UiMessageHandler(sonar, 13))
                }
                // The first pulse is posted after sonar.baseDuration.
                sonar.rotationHandler?.sendEmptyMessageDelayed(0, sonar.baseDuration)
            }

            // FAKE_ASSIGNED shows the card in its loading state, DRIVER_CARD with data.
            RadarViewMode.FAKE_ASSIGNED -> showDriverCard(true)
            RadarViewMode.DRIVER_CARD -> showDriverCard(false)
        }
        // Auction orders show remove_multiple in every mode; user orders show remove only in
        // SELECTION or RESELECTION; otherwise the button is hidden. For example, USER_ORDER in
        // AUCTION mode hides it.
        if (orderType === OrderSource.AUCTION) {
            val ac = _view.binding
            ac.cancelOrderButton.setText(R.string.remove_multiple)
            val ac2 = _view.binding
            ac2.cancelOrderButton.visibility = View.VISIBLE
        } else if (orderType === OrderSource.USER_ORDER
            && (state === RadarViewMode.SELECTION || state === RadarViewMode.RESELECTION)
        ) {
            val ac = _view.binding
            ac.cancelOrderButton.setText(R.string.remove)
            val ac2 = _view.binding
            ac2.cancelOrderButton.visibility = View.VISIBLE
        } else {
            val ac = _view.binding
            ac.cancelOrderButton.visibility = View.GONE
        }
        // Card modes pad the map and hook layout listeners; all other modes remove the listeners
        // and zero both paddings.
        if (state === RadarViewMode.FAKE_ASSIGNED || state === RadarViewMode.DRIVER_CARD) {
            // The map keeps its right edge clear of the navigation buttons and its bottom clear of
            // the driver card.
            _view.mapView.runWhenReady("updatePaddingRightBottom") { map: Any ->
                val buttons = _view.binding.navigationButtons
                // Margin counts only for margin layout params, else 0; a button column 120 px wide
                // with a 16 px right margin gives a right padding of 136.
                val margin = (buttons.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                (map as MapObjectHandler).setPaddings(
                    right = buttons.width + margin,
                    bottom = _view.binding.viewMainContentParent.height
                )
            }
            val ac = _view.binding
            val buttonsLayout = ac.navigationButtons
            val navigationWidth = buttonsLayout.width
            // Width is 0 before the buttons are first laid out, so the zoom controller's default
            // padding is set only once they have a size.
            if (navigationWidth > 0) {
                val controller = _view.routeZoomController
                if (controller != null) {
                    val ac2 = _view.binding
                    val params = ac2.navigationButtons.layoutParams
                    controller.defaultPadding =
                        navigationWidth + if (params is ViewGroup.MarginLayoutParams) params.rightMargin else 0
                }
            }
            val ac2 = _view.binding
            // Both listeners are attached while a card is shown; the else branch below removes
            // them.
            ac2.viewMainContentParent.addOnLayoutChangeListener(mainContentLayoutListener)
            val ac3 = _view.binding
            ac3.navigationButtons.addOnLayoutChangeListener(navigationLayoutListener)
            val ac4 = _view.binding
            ac4.driverCard.cardHintText.visibility = View.GONE
        } else {
            val ac = _view.binding
            ac.viewMainContentParent.removeOnLayoutChangeListener(mainContentLayoutListener)
            val ac2 = _view.binding
            ac2.navigationButtons.removeOnLayoutChangeListener(navigationLayoutListener)
            // Padding is reset through runWhenReady, so it is applied only once the map is ready.
            _view.mapView.runWhenReady("updatePaddingRightBottom") { map: Any ->
                (map as MapObjectHandler).setPaddings(right = 0, bottom = 0)
            }
            val controller = _view.routeZoomController
            controller?.defaultPadding = 0
        }
        // NO_VIEW and the sonar modes hide the navigation buttons, while the card modes show them.
        // Running button animations are cancelled first so an earlier show or hide cannot finish
        // on top of this one.
        if (ArrayUtils.isAnyOf(
                state,
                RadarViewMode.SELECTION,
                RadarViewMode.RESELECTION,
                RadarViewMode.AUCTION,
                RadarViewMode.NO_VIEW
            )
        ) {
            val ac = _view.binding
            val buttons = ac.navigationButtons
            buttons.buttonsAnimator?.cancel()
            buttons.showAnimation?.cancel()
            buttons.hideAnimation?.cancel()
            val buttonsBinding = buttons.binding
            // When none of the three buttons is visible they are simply set GONE; otherwise
            // animateButtons(false, ...) hides them with an animation.
            if (buttonsBinding.viewBtnCameraLocation.visibility != View.VISIBLE
                && buttonsBinding.viewBtnCarTracking.visibility != View.VISIBLE
                && buttonsBinding.viewBtnRouteTracking.visibility != View.VISIBLE
            ) {
                buttonsBinding.viewBtnCameraLocation.visibility = View.GONE
                buttonsBinding.viewBtnCarTracking.visibility = View.GONE
                buttonsBinding.viewBtnRouteTracking.visibility = View.GONE
            } else {
                buttons.animateButtons(false, NavigationButtonsAction(buttons, 0))
            }
        } else {
            val ac = _view.binding
            val buttons = ac.navigationButtons
            buttons.buttonsAnimator?.cancel()
            buttons.showAnimation?.cancel()
            buttons.hideAnimation?.cancel()
            val buttonsBinding = buttons.binding
            // When all three are already visible they are just kept visible; otherwise the camera
            // button is shown and plays the show animation.
            if (buttonsBinding.viewBtnCameraLocation.visibility == View.VISIBLE
                && buttonsBinding.viewBtnCarTracking.visibility == View.VISIBLE
                && buttonsBinding.viewBtnRouteTracking.visibility == View.VISIBLE
            ) {
                buttonsBinding.viewBtnCameraLocation.visibility = View.VISIBLE
                buttonsBinding.viewBtnCarTracking.visibility = View.VISIBLE
                buttonsBinding.viewBtnRouteTracking.visibility = View.VISIBLE
            } else {
                buttonsBinding.viewBtnCameraLocation.visibility = View.VISIBLE
                val target = buttonsBinding.viewBtnCameraLocation
                val endAction = NavigationButtonsAction(buttons, 1)
                var animation = buttons.showAnimation
                if (animation == null) {
                    // Loaded once with an end listener around NavigationButtonsAction and cached
                    // in buttons.showAnimation for reuse.
                    animation = AnimationUtils.loadAnimation(buttons.context, 2130772028)
                    animation.interpolator = AnimationInterpolator(1)
                    animation.setAnimationListener(AnimationEndListener(endAction, 2))
                    buttons.showAnimation = animation
                }
                buttonsBinding.viewBtnCameraLocation.visibility = View.VISIBLE
                target.startAnimation(animation)
            }
        }
        // The sheet is expanded only on the change from hidden to visible, so a sheet that is
        // already showing keeps its current state.
        if (state === RadarViewMode.AUCTION) {
            val ac = _view.binding
            if (ac.auctionSheet.sheet.visibility != View.VISIBLE) {
                val ac2 = _view.binding
                ac2.auctionSheet.sheet.visibility = View.VISIBLE
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            val ac = _view.binding
            // Every mode other than AUCTION hides the auction sheet.
            ac.auctionSheet.sheet.visibility = View.GONE
        }
    }

    /**
     * Brings in the shared card panel. loading true puts the card in Loading and hides the plate
     * and footer. loading false hides the footer and puts the card in Data.
     */
    fun showDriverCard(loading: Boolean) {
        // Cancelling both stops a hide still running from the previous mode change before the
        // panel is shown again.
        showAnimation?.cancel()
        hideAnimation?.cancel()
        val _view = activity
        val ac = _view.binding
        // The slide-in plays only when the panel was hidden, so switching between the two card
        // modes does not replay it.
        if (ac.viewMainContentParent.visibility != View.VISIBLE) {
            val ac2 = _view.binding
            ac2.viewMainContentParent.visibility = View.VISIBLE
            val ac3 = _view.binding
            val mainContent = ac3.viewMainContentParent
            var animation = showAnimation
            if (animation == null) {
                // Loaded once with its interpolator and cached in showAnimation.
                animation = AnimationUtils.loadAnimation(_view, 2130772026)
                animation.interpolator = AnimationInterpolator(1)
                showAnimation = animation
            }
            mainContent.startAnimation(animation)
        }
        val ac4 = _view.binding
        ac4.driverCard.cardBackground.visibility = View.VISIBLE
        val ac5 = _view.binding
        ac5.driverCard.driverCard.visibility = View.VISIBLE
        if (loading) {
            val ac6 = _view.binding
            ac6.driverCard.driverCard.setViewState(DriverCardState.Loading)
            val ac7 = _view.binding
            ac7.driverCard.licensePlate.visibility = View.GONE
            val ac8 = _view.binding
            ac8.driverCard.footer.visibility = View.GONE
        } else {
            val ac6 = _view.binding
            ac6.driverCard.footer.visibility = View.GONE
            val ac7 = _view.binding
            ac7.driverCard.driverCard.setViewState(DriverCardState.Data)
        }
    }

    /**
     * Does nothing unless the mode is AUCTION and the order is an AuctionOrderEntity. It writes
     * the order's clientPrice into the price input, shows the formatted base price in
     * clientPriceText and clientPrice in driverPriceText, and then updates the search text, cancel
     * button and offer list.
     */
    fun updateAuctionInfo() {
        if (viewState === RadarViewMode.AUCTION) {
            val _order = order as? AuctionOrderEntity
            if (_order != null) {
                val _countOrders = _order.availableDriversCount
                val cityId = _order.cityId
                val orderPrice = _order.clientPrice
                val offers = _order.offers
                val orderStatus = _order.state
                val _view = activity
                val ac = _view.binding
                ac.auctionSheet.priceInput.price = orderPrice
                val baseOrderPrice = _order.baseOrderPrice
                val StartPrice = PriceFormatter(_view, baseOrderPrice, cityId).format2()
                val orderPriceStr = PriceFormatter(_view, orderPrice, cityId).format2()
                val ac2 = _view.binding
                ac2.auctionSheet.clientPriceText.text = _view.getString(R.string.price_client, StartPrice)
                val ac3 = _view.binding
                ac3.auctionSheet.driverPriceText.text = _view.getString(R.string.price_driver, orderPriceStr)
                // Outside SUCCESS, ORDERING and PROCESS_PAYMENT the search text shows the
                // available driver count, pluralised, e.g. 3 gives x_drivers with quantity 3. A
                // count of 0 leaves the previous text.
                if (orderStatus !== AuctionState.SUCCESS
                    && orderStatus !== AuctionState.ORDERING
                    && orderStatus !== AuctionState.PROCESS_PAYMENT
                ) {
                    if (_countOrders > 0) {
                        val ac4 = _view.binding
                        ac4.searchText.text = _view.getString(
                            R.string.radar_view_available_drivers,
                            _view.getResources()
                                .getQuantityString(R.plurals.x_drivers, _countOrders, _countOrders)
                        )
                    }
                } else {
                    val ac4 = _view.binding
                    ac4.searchText.text = _view.getString(R.string.radar_view_wait_order_created)
                }
                val ac5 = _view.binding
                // Hides the cancel button for every status except ACCEPTED; this method never
                // makes it visible.
                if (ac5.cancelOrderButton.visibility == View.VISIBLE && orderStatus !== AuctionState.ACCEPTED) {
                    val ac6 = _view.binding
                    ac6.cancelOrderButton.visibility = View.GONE
                }
                if (offers.isNotEmpty()) {
                    val ac7 = _view.binding
                    ac7.auctionSheet.divider.visibility = View.VISIBLE
                    val ac8 = _view.binding
                    ac8.auctionSheet.list.visibility = View.VISIBLE
                    val ac9 = _view.binding
                    // The layout manager and adapter are created once, when offers first appear.
                    if (ac9.auctionSheet.list.adapter == null) {
                        val ac10 = _view.binding
                        ac10.auctionSheet.list.layoutManager = LinearLayoutManager(
                            _view,
                            RecyclerView.VERTICAL,
                            false
                        )
                        val ac11 = _view.binding
                        ac11.auctionSheet.list.adapter = OfferListAdapter(
                            _view,
                            _view.mapSettings,
                            RadarActivityHandler(_view, 5)
                        )
                    }
                    val ac10 = _view.binding
                    val offerAdapter =
                        ac10.auctionSheet.list.adapter as? OfferListAdapter
                    if (offerAdapter != null) {
                        val offersAdapter = offerAdapter.offers
                        // A status that differs from the adapter's offerStatus replaces the whole
                        // list and redraws it. Otherwise the diff is computed while the adapter's
                        // list still holds the old offers, then the list is replaced and only the
                        // changes are dispatched.
                        if (orderStatus != offerAdapter.offerStatus) {
                            offersAdapter.clear()
                            offersAdapter.addAll(offers)
                            offerAdapter.notifyDataSetChanged()
                        } else {
                            val diffResult = DiffUtil.calculateDiff(
                                DiffCallback2(
                                    offersAdapter,
                                    offers,
                                    9
                                )
                            )
                            offersAdapter.clear()
                            offersAdapter.addAll(offers)
                            diffResult.dispatchUpdatesTo(offerAdapter)
                        }
                    }
                    // Expand the sheet and give haptic feedback when the offer list changes
                    val newHash = offers.hashCode()
                    // Equal hashes mean the same offers, so no re-expansion or vibration on a
                    // plain refresh.
                    if (lastOrdersHash != newHash) {
                        lastOrdersHash = newHash
                        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                        // Any exception from haptic feedback is swallowed so the sheet update
                        // still completes.
                        try {
                            _view.binding.root.performHapticFeedback(3, 2)
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    // An empty list hides the divider and list but keeps lastOrdersHash. If offers
                    // A give way to an empty list and then A returns, the hashes match and the
                    // sheet is not expanded again.
                    val ac7 = _view.binding
                    ac7.auctionSheet.divider.visibility = View.GONE
                    val ac8 = _view.binding
                    ac8.auctionSheet.list.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Stores the marker as the activity's pendingState before anything else. Loading markers hide
     * the action bar and leave colours and title untouched. Any other marker shows the bar, tints
     * the navigation icon, settings icon and title, and picks a title.
     */
    fun applyRadarState(type: RouteMarker) {
        val _view = activity
        _view.pendingState = type
        if (type === RouteMarker.LOADING_ORDER || type === RouteMarker.LOADING_ORDER_ERROR) {
            val actionBar = _view.supportActionBar
            actionBar?.hide()
        } else {
            val actionBar = _view.supportActionBar
            actionBar?.show()
            var navColor: Int
            navColor = if (ArrayUtils.isAnyOf(
                    type,
                    RouteMarker.RESELECTION_CAR, RouteMarker.SELECTION_CAR,
                    RouteMarker.AUCTION
                )
            ) {
                accentColor
            } else {
                val mapController = _view.mapController
                if (mapController != null && mapController.isDarkMode()) {
                    activeColor
                } else {
                    defaultColor
                }
            }
            var vehicleType: VehicleType? = null
            val ac = _view.binding
            // Tinting fresh drawables made from the icons' constant state and setting them back on
            // the toolbar recolours what is shown.
            val arrowDrawable: Drawable? = ac.toolbar.navigationIcon?.constantState?.newDrawable()
            val ac2 = _view.binding
            val menuItem = ac2.toolbar.menu.findItem(R.id.action_settings)
            val menuDrawable1: Drawable? =
                menuItem?.icon?.constantState?.newDrawable()
            arrowDrawable?.colorFilter = PorterDuffColorFilter(navColor, PorterDuff.Mode.SRC_IN)
            menuDrawable1?.colorFilter =
                PorterDuffColorFilter(navColor, PorterDuff.Mode.SRC_IN)
            val ac3 = _view.binding
            ac3.toolbar.setTitleTextColor(navColor)
            val ac4 = _view.binding
            ac4.toolbar.navigationIcon = arrowDrawable
            val ac5 = _view.binding
            ac5.toolbar.menu.findItem(R.id.action_settings)?.icon = menuDrawable1
            // The title follows the marker's ordinal. Ordinals 2 and 3 share one title, 4 uses the
            // auction wait text, 5 depends on the vehicle, and 6 to 8 each have their own title;
            // any other ordinal keeps the current title.
            when (type.ordinal) {
                2, 3 -> {
                    val actionBar1 = _view.supportActionBar
                    actionBar1?.setTitle(2131887730)
                }

                4 -> {
                    val actionBar1 = _view.supportActionBar
                    actionBar1?.setTitle(R.string.radar_view_wait_auctions)
                }

                5 -> {
                    // Only a TAXI vehicle from the presenter's current order gets
                    // driver_receive_taxi; a missing presenter, order, service or any other
                    // vehicle uses title_activity_driver_order.
                    if (_view.presenter != null) {
                        val order = _view.presenter.currentState()
                        if (order != null) {
                            val service = order.service
                            if (service != null) {
                                vehicleType = service.vehicleType
                            }
                        }
                        if (vehicleType === VehicleType.TAXI) {
                            val actionBar1 = _view.supportActionBar
                            actionBar1?.setTitle(R.string.driver_receive_taxi)
                        } else {
                            val actionBar1 = _view.supportActionBar
                            actionBar1?.setTitle(R.string.title_activity_driver_order)
                        }
                    } else {
                        val actionBar1 = _view.supportActionBar
                        actionBar1?.setTitle(R.string.title_activity_driver_order)
                    }
                }

                6 -> {
                    val actionBar1 = _view.supportActionBar
                    actionBar1?.setTitle(2131887734)
                }

                7 -> {
                    val actionBar1 = _view.supportActionBar
                    actionBar1?.setTitle(2131887729)
                }

                8 -> {
                    val actionBar1 = _view.supportActionBar
                    actionBar1?.setTitle(2131887728)
                }
            }
        }
    }

    /**
     * Hides v with a delayed transition on rootLayout, using the default transition since none is
     * passed; a view already GONE starts no transition.
     */
    fun hideView(v: View) {
        if (v.visibility != View.GONE) {
            val ac = activity.binding
            TransitionManager.beginDelayedTransition(ac.rootLayout, null)
            v.visibility = View.GONE
        }
    }

    /**
     * Shows v with the same delayed transition on rootLayout; a view already VISIBLE starts no
     * transition.
     */
    fun showView(v: View) {
        if (v.visibility != View.VISIBLE) {
            val ac = activity.binding
            TransitionManager.beginDelayedTransition(ac.rootLayout, null)
            v.visibility = View.VISIBLE
        }
    }

    /**
     * Shifts the price by d and clamps the result at 0. A negative input price falls back to the
     * auction order's base price, or 0 without one. With price -1, base 500 and d -50 the input
     * becomes 450; with price 30 and d -50 it becomes 0.
     */
    fun adjustPrice(d: Int) {
        val _view = activity
        val ac = _view.binding
        val price = ac.auctionSheet.priceInput.price
        var priceDirty = if (price < 0) {
            val aOrder = order as? AuctionOrderEntity
            if (aOrder != null) aOrder.baseOrderPrice else 0
        } else {
            price
        }
        // Only a negative base price fails this check, and then the input is left unchanged.
        if (priceDirty >= 0) {
            priceDirty += d
            val ac3 = _view.binding
            ac3.auctionSheet.priceInput.price = if (priceDirty < 0) 0 else priceDirty
        }
        val ac2 = _view.binding
        ac2.auctionSheet.priceInput.setTextSelection(false)
    }

    /**
     * Sets the error on the first failed check and returns false. For auction orders, with range
     * 100..1000 and step 10: 95 gives the start error, 1005 the end error, 455 the step error, and
     * 450 passes. Other orders are only checked for a negative price.
     */
    fun validatePrice(): Boolean {
        val _view = activity
        val ac = _view.binding
        val price = ac.auctionSheet.priceInput.price
        if (price < 0) {
            val ac2 = _view.binding
            ac2.auctionSheet.priceInputLayout.error = _view.getString(R.string.input_wrong_value)
            return false
        }
        val aOrder = order
        if (aOrder is AuctionOrderEntity) {
            val range = _view.auctionOrderHelper.getBaseRange(
                aOrder.cityId,
                aOrder.baseOrderPrice
            )
            // The step comes from the presenter, while the bounds come from auctionOrderHelper for
            // the order's city and base price.
            val precision = _view.presenter.priceStep()
            if (price < range.first) {
                val ac2 = _view.binding
                ac2.auctionSheet.priceInputLayout.error =
                    _view.getString(R.string.two_places_start, PriceFormatter(_view, range.first).format2())
                return false
            } else if (price > range.last) {
                val ac2 = _view.binding
                ac2.auctionSheet.priceInputLayout.error =
                    _view.getString(R.string.two_places_end, PriceFormatter(_view, range.last).format2())
                return false
            } else if (price % precision != 0) {
                val ac2 = _view.binding
                ac2.auctionSheet.priceInputLayout.error =
                    _view.getString(R.string.two_places_step, PriceFormatter(_view, precision).format2())
                return false
            }
        }
        return true
    }

    companion object {
        @JvmStatic
        fun updateSeekBarProgress(v: RadarViewController) {
            val range = v.priceRange
            if (range != null) {
                val _view = v.activity
                val ac = _view.binding
                val size = ac.auctionSheet.priceInput.price
                var progress = 0
                if (size > 0) {
                    if (size >= range.last) {
                        progress = 100
                    } else if (size > range.first) {
                        progress =
                            ((size - range.first).toDouble() / (range.last - range.first) * 100).toInt()
                    }
                }
                val ac2 = _view.binding
                ac2.auctionSheet.priceSeekBar.progress = progress
            }
        }
    }

    /**
     * Made once with the activity so setViewMode can attach and detach the very same listener
     * instances.
     */
    init {
        mainContentLayoutListener = RadarLayoutListener(activity, 0)
        navigationLayoutListener = RadarLayoutListener(activity, 1)
    }
}
