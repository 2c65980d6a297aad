/*
 * Records each MainView call as a Moxy command and forwards it to the attached views. Every method
 * wraps its arguments in a command and passes it to the inherited viewCommands queue with
 * beforeApply. When at least one view is in the inherited views set, the method calls the same
 * method on each view and then calls afterApply. The queue keeps a command for views that attach
 * later, or drops it, according to the command's strategy. beforeApply therefore has to run even
 * when no view exists, while afterApply runs only after a real dispatch. Many methods share a
 * command class and differ only in the integer or tag they pass; a few pairs share the same tag
 * string.
 */
package unnamed;

import android.location.Location;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class MainActivityViewState extends MvpViewState implements MainView {
    /**
     * Passes the same tag and AddToEndSingleTagStrategy as showOfferSelectInitialCityAgain. With
     * that strategy the queue keeps one command per tag, so whichever of the two ran last is the
     * one replayed to a view that attaches later.
     */
    @Override
    public final void showOfferSelectInitialCity() {
        TagViewCommand command = new TagViewCommand(28, "MainActivityView_offer_select_initial_city", AddToEndSingleTagStrategy.class);
        // The command is queued before the view check. If this step were skipped, a call made
        // while no view is attached would never reach a view that attaches afterwards.
        this.viewCommands.beforeApply(command);
        // hasNotView is true when the inherited views set is null or empty. In that case nothing
        // is dispatched and afterApply is skipped, so the queued command waits for the next
        // attach.
        if (!this.hasNotView()) {
            // Each view in the set gets the call once, in the set's iteration order. The cast
            // holds because this state only attaches MainView instances.
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showOfferSelectInitialCity();
            }

            // afterApply runs only after dispatch, which gives the strategy its chance to drop or
            // keep the command once the current views have seen it.
            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Under OneExecutionStateStrategy the command is applied once. If no view is attached, it
     * stays queued until one attaches, receives it and triggers afterApply, which removes it.
     */
    @Override
    public final void onVariantPriceAccepted() {
        TagViewCommand command = new TagViewCommand(17, "on_variant_price_accepted", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.onVariantPriceAccepted();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * IntPairCommand stores both integers, so a replay passes the same a and b in the same order;
     * the constant 1 is passed through to that command as given.
     */
    @Override
    public final void updateRouteSegment(int a, int b) {
        IntPairCommand command = new IntPairCommand(a, b, 1);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.updateRouteSegment(a, b);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares the tag "MainActivityView_new_promo_available" with showNewPromoAvailableNotice.
     * Under the tag strategy, a later call to either method replaces the other's queued command.
     */
    @Override
    public final void showNewPromoAvailable() {
        TagViewCommand command = new TagViewCommand(10, "MainActivityView_new_promo_available", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showNewPromoAvailable();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot command, so a view that attaches after it has been delivered once will not see it
     * again.
     */
    @Override
    public final void showLoadersFragmentOnceDelayed() {
        TagViewCommand command = new TagViewCommand(23, "show_loaders_fragment_once_delayed", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showLoadersFragmentOnceDelayed();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * All three arguments go into a single RouteStepViewCommand, so a replay calls showOrderStep
     * with the same address, command code and clicked place.
     */
    @Override
    public final void showOrderStep(AddressEntity address, int cmd, PlaceSummary clicked) {
        RouteStepViewCommand command = new RouteStepViewCommand(address, cmd, clicked);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showOrderStep(address, cmd, clicked);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * MdViewCommand gets the location plus the constant 1, and a replay hands that same location
     * back to showVariantSelection.
     */
    @Override
    public final void showVariantSelection(GeoPoint2 location) {
        MdViewCommand command = new MdViewCommand(location, 1);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showVariantSelection(location);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Built as a NamedViewCommand with a tag no other method here uses, so under the tag strategy
     * repeated calls replace only each other.
     */
    @Override
    public final void showVariantPrice() {
        NamedViewCommand command = new NamedViewCommand(8, "MainActivityView_variant_price", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showVariantPrice();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The tag "MainActivityView_map_route" is unique in this class, so only the latest
     * showMapRoute call is kept for replay.
     */
    @Override
    public final void showMapRoute() {
        TagViewCommand command = new TagViewCommand(16, "MainActivityView_map_route", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showMapRoute();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Both arguments go into a MultiViewCommand, the same command class that showScheduledTime
     * fills with a QuoteBase and a Calendar instead.
     */
    @Override
    public final void showRouteResult(RouteMode mode, BottomSheetState state) {
        MultiViewCommand command = new MultiViewCommand(mode, state);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteResult(mode, state);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Uses the same MultiViewCommand class as showRouteResult; the three-argument
     * showScheduledTimeFlag uses ScheduledTimeViewCommand instead.
     */
    @Override
    public final void showScheduledTime(QuoteBase quoteBase, Calendar calendar) {
        MultiViewCommand command = new MultiViewCommand(quoteBase, calendar);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showScheduledTime(quoteBase, calendar);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot, like the other methods that pass OneExecutionStateStrategy. A popup requested
     * while no view is attached is shown once to the first view that attaches.
     */
    @Override
    public final void showNewPromoMessagePopup() {
        TagViewCommand command = new TagViewCommand(26, "show_new_promo_message_popup", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showNewPromoMessagePopup();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Tagged uniquely, so a second showPromocode replaces the first in the queue instead of
     * stacking a duplicate.
     */
    @Override
    public final void showPromocode() {
        TagViewCommand command = new TagViewCommand(18, "MainActivityView_promocode", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showPromocode();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares "MainActivityViewMenuBadge" with showMenuBadgeCount. For example, calling
     * showMenuBadge and then showMenuBadgeCount with no view attached leaves only the count
     * command under that tag, so a view that attaches later gets showMenuBadgeCount alone.
     */
    @Override
    public final void showMenuBadge() {
        TagViewCommand command = new TagViewCommand(8, "MainActivityViewMenuBadge", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showMenuBadge();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * OpenOrderScreenCommand receives the order and the constant 4; showRouteHistory uses the same
     * class with 5.
     */
    @Override
    public final void showRouteState(TgfOrder order) {
        OpenOrderScreenCommand command = new OpenOrderScreenCommand(order, 4);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteState(order);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Passes the same tag as showRouteMarkers, although the two pass different integers to
     * TagViewCommand, so the two calls displace each other in the queue.
     */
    @Override
    public final void showRouteMarkersOnMap() {
        TagViewCommand command = new TagViewCommand(7, "MainActivityView_route_markers_on_map", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteMarkersOnMap();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * MessageCommand is shared by showMessage, showCityMessage and showNote, which pass 0, 1 and 2
     * as the second argument.
     */
    @Override
    public final void showMessage(String message) {
        MessageCommand command = new MessageCommand(message, 0);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showMessage(message);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot error, so the error is not shown again when the screen's view is recreated and
     * reattached after being delivered.
     */
    @Override
    public final void showNeedSelectFirstPointError() {
        TagViewCommand command = new TagViewCommand(24, "show_need_select_first_point_error", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showNeedSelectFirstPointError();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * SkipStrategy keeps nothing in the queue. The zoom reaches only views attached at the moment
     * of the call and is lost if none is attached.
     */
    @Override
    public final void zoomOnAddressesMarkers() {
        NamedViewCommand command = new NamedViewCommand(9, "zoom_on_addresses_markers", SkipStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.zoomOnAddressesMarkers();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Dispatched once; if no view is attached it waits in the queue for the first view that
     * attaches.
     */
    @Override
    public final void showOfferFranchDialog() {
        TagViewCommand command = new TagViewCommand(27, "show_offer_franch_dialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showOfferFranchDialog();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * ListViewCommand is shared by five list methods here, which pass 13 to 17 as the first
     * argument. This one passes 13 and keeps the list for replay.
     */
    @Override
    public final void showItems(List list) {
        ListViewCommand command = new ListViewCommand(13, list);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showItems(list);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares the tag "MainActivityView_start_address_marker_view" with showStartAddressMarker,
     * which builds a NamedViewCommand, so under the tag strategy the later call of the two
     * supersedes the earlier one.
     */
    @Override
    public final void showStartAddressMarkerView() {
        TagViewCommand command = new TagViewCommand(14, "MainActivityView_start_address_marker_view", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showStartAddressMarkerView();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Uses the same tag as showNewPromoAvailable, so at most one of the two is held for replay at
     * a time under the tag strategy.
     */
    @Override
    public final void showNewPromoAvailableNotice() {
        TagViewCommand command = new TagViewCommand(25, "MainActivityView_new_promo_available", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showNewPromoAvailableNotice();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot: the sync request runs on the views present, or on the first view that attaches,
     * and is then removed from the queue.
     */
    @Override
    public final void syncRouteAddresses() {
        NamedViewCommand command = new NamedViewCommand(7, "sync_route_addresses", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.syncRouteAddresses();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same ListViewCommand class as showItems, with 16 as its integer.
     */
    @Override
    public final void showAddressList(List list) {
        ListViewCommand command = new ListViewCommand(16, list);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showAddressList(list);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same ListViewCommand class, with 17; a replay hands back this same list.
     */
    @Override
    public final void showPointList(List value) {
        ListViewCommand command = new ListViewCommand(17, value);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showPointList(value);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The command gets addressEntity first and cmdCode second, the reverse of this method's
     * parameter order; the view call below passes them in the interface's order.
     */
    @Override
    public final void showRouteCommand(int cmdCode, AddressEntity addressEntity) {
        KeyedViewCommand command = new KeyedViewCommand(addressEntity, cmdCode, 0);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteCommand(cmdCode, addressEntity);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares the "MainActivityView_route_markers_on_map" tag with showRouteMarkersOnMap, which
     * passes 7 where this method passes 6.
     */
    @Override
    public final void showRouteMarkers() {
        TagViewCommand command = new TagViewCommand(6, "MainActivityView_route_markers_on_map", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteMarkers();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot: a dialog requested while no view is attached is shown once to the first view that
     * attaches.
     */
    @Override
    public final void showRateAppDialog(boolean isFinal) {
        NamedViewCommand command = new NamedViewCommand(1, "show_rate_app_dialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                // The command keeps no flag, so only views attached now receive isFinal.
                view.showRateAppDialog(isFinal);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares "MainActivityView_region_not_served_error" with showRegionNotServed, which builds a
     * TagViewCommand where this method builds a NamedViewCommand. The tag string is identical, so
     * under the tag strategy they replace each other.
     */
    @Override
    public final void showRegionNotServedError() {
        NamedViewCommand command = new NamedViewCommand(2, "MainActivityView_region_not_served_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRegionNotServedError();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * A unique tag keeps only the latest progress command, so a view that attaches later replays
     * it once rather than once per call.
     */
    @Override
    public final void showDeterminatingLocationProgress() {
        TagViewCommand command = new TagViewCommand(9, "MainActivityView_determinating_location_progress_in_route", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showDeterminatingLocationProgress();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Tagged uniquely, so repeated calls leave a single command in the queue.
     */
    @Override
    public final void showRouteDistanceAndTime() {
        TagViewCommand command = new TagViewCommand(13, "MainActivityView_route_distance_and_time", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteDistanceAndTime();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot, so the offer is delivered to one round of views and then dropped from the queue.
     */
    @Override
    public final void showOfferToSetAnotherPassengerOnce() {
        TagViewCommand command = new TagViewCommand(29, "show_offer_to_set_another_passenger_once", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showOfferToSetAnotherPassengerOnce();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same OpenOrderScreenCommand class as showRouteState, with 5 instead of 4 as the second
     * argument.
     */
    @Override
    public final void showRouteHistory(TgfOrder order) {
        OpenOrderScreenCommand command = new OpenOrderScreenCommand(order, 5);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteHistory(order);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot: the fragment is requested once and not replayed when a view reattaches after
     * delivery.
     */
    @Override
    public final void showTypesAutoFragment() {
        NamedViewCommand command = new NamedViewCommand(5, "show_types_auto_fragment", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showTypesAutoFragment();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Paired by tag with showStartAddressMarkerView, so only the most recent call of the pair is
     * replayed to a new view.
     */
    @Override
    public final void showStartAddressMarker() {
        NamedViewCommand command = new NamedViewCommand(4, "MainActivityView_start_address_marker_view", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showStartAddressMarker();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * MessageCommand with 1; the string stays in the command for replay.
     */
    @Override
    public final void showCityMessage(String it) {
        MessageCommand command = new MessageCommand(it, 1);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showCityMessage(it);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares "MainActivityViewMenuBadge" with showMenuBadge, so this call replaces a queued
     * showMenuBadge under the tag strategy.
     */
    @Override
    public final void showMenuBadgeCount() {
        TagViewCommand command = new TagViewCommand(19, "MainActivityViewMenuBadge", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showMenuBadgeCount();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * ViewStateCommand3 with 27; setMapVisible uses the same class with 28, and both keep the
     * boolean for replay.
     */
    @Override
    public final void setProgressVisible(boolean value) {
        ViewStateCommand3 command = new ViewStateCommand3(27, value);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.setProgressVisible(value);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same tag as showRegionNotServedError, so the two compete for one queue entry under the tag
     * strategy.
     */
    @Override
    public final void showRegionNotServed() {
        TagViewCommand command = new TagViewCommand(12, "MainActivityView_region_not_served_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRegionNotServed();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot navigation request; if the view set is empty it waits until a view attaches.
     */
    @Override
    public final void showOrderFragment() {
        NamedViewCommand command = new NamedViewCommand(0, "show_order_fragment", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showOrderFragment();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * MessageCommand with 2, the third integer this class receives here.
     */
    @Override
    public final void showNote(String text) {
        MessageCommand command = new MessageCommand(text, 2);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showNote(text);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * RatingViewCommand keeps the point, the float and the flag, so a replay passes all three back
     * unchanged.
     */
    @Override
    public final void showVariantPriceWithValue(GeoPoint2 geoPoint2, float f, boolean flag) {
        RatingViewCommand command = new RatingViewCommand(geoPoint2, f, flag);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showVariantPriceWithValue(geoPoint2, f, flag);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Despite their names, geoPoint2 holds a Tariff and f holds a Set; OrdersCommand gets both
     * plus the constant 3.
     */
    @Override
    public final void showRouteSet(Tariff geoPoint2, Set f) {
        OrdersCommand command = new OrdersCommand(geoPoint2, f, 3);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteSet(geoPoint2, f);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot, so the city selection starts at most once per queued request, even across a view
     * being detached and reattached.
     */
    @Override
    public final void startSelectCityActivity() {
        NamedViewCommand command = new NamedViewCommand(6, "start_select_city_activity", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.startSelectCityActivity();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot, with the same queueing behaviour as the other navigation requests here.
     */
    @Override
    public final void showRouteEditorActivity() {
        NamedViewCommand command = new NamedViewCommand(3, "show_route_editor_activity", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteEditorActivity();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The only method here that passes AddToEndSingleStrategy rather than the tag strategy; the
     * command still stays queued for replay to views that attach later.
     */
    @Override
    public final void showHelpHints() {
        TagViewCommand command = new TagViewCommand(22, "show_help_hints", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showHelpHints();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot dialog request; unlike most tags here, its tag has no "MainActivityView" prefix.
     */
    @Override
    public final void showUpdateDownloadedDialog() {
        TagViewCommand command = new TagViewCommand(21, "showUpdateDownloadedDialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showUpdateDownloadedDialog();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Shares the offer-select-initial-city tag with showOfferSelectInitialCity, so only the last
     * of the two is kept for replay.
     */
    @Override
    public final void showOfferSelectInitialCityAgain() {
        TagViewCommand command = new TagViewCommand(11, "MainActivityView_offer_select_initial_city", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showOfferSelectInitialCityAgain();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Tagged uniquely, so only the latest call is queued for views that attach later.
     */
    @Override
    public final void showMapKistochkiLocs() {
        TagViewCommand command = new TagViewCommand(15, "MainActivityView_map_kistochki_locs", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showMapKistochkiLocs();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * LocationViewCommand with 0 keeps the android Location so a replay passes the same object.
     */
    @Override
    public final void showLocation(Location location) {
        LocationViewCommand command = new LocationViewCommand(location, 0);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showLocation(location);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * One-shot, like showUpdateDownloadedDialog, but with its own tag.
     */
    @Override
    public final void showUpdateAvailableDialog() {
        TagViewCommand command = new TagViewCommand(20, "showUpdateAvailableDialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showUpdateAvailableDialog();
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * ListViewCommand with 15; a replay hands back this same list.
     */
    @Override
    public final void showSelectedItems(List list) {
        ListViewCommand command = new ListViewCommand(15, list);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showSelectedItems(list);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * DialogViewCommand with the item and 0 keeps the item for replay.
     */
    @Override
    public final void showPendingItem(CityFilterQuery item) {
        DialogViewCommand command = new DialogViewCommand(item, 0);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showPendingItem(item);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * DialogItemViewCommand takes its integer first and the holder second, the reverse of the
     * other single-value commands here.
     */
    @Override
    public final void showDialogItem(ViewBuilderHolder holder) {
        DialogItemViewCommand command = new DialogItemViewCommand(0, holder);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showDialogItem(holder);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Unlike the two-argument showScheduledTime, all three values go into a dedicated
     * ScheduledTimeViewCommand.
     */
    @Override
    public final void showScheduledTimeFlag(QuoteBase quoteBase, Calendar calendar, boolean value) {
        ScheduledTimeViewCommand command = new ScheduledTimeViewCommand(quoteBase, calendar, value);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showScheduledTimeFlag(quoteBase, calendar, value);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * IndexViewCommand gets the value and the constant 4, and a replay passes that value back.
     */
    @Override
    public final void showIndex(int value) {
        IndexViewCommand command = new IndexViewCommand(value, 4);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showIndex(value);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * ListViewCommand with 14, completing the five integers 13 to 17 used by the list methods
     * here.
     */
    @Override
    public final void showRouteList(List value) {
        ListViewCommand command = new ListViewCommand(14, value);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.showRouteList(value);
            }

            this.viewCommands.afterApply(command);
        }
    }

    /**
     * Same ViewStateCommand3 class as setProgressVisible, with 28 instead of 27.
     */
    @Override
    public final void setMapVisible(boolean value) {
        ViewStateCommand3 command = new ViewStateCommand3(28, value);
        this.viewCommands.beforeApply(command);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while (iterator.hasNext()) {
                MainView view = (MainView) iterator.next();
                view.setMapVisible(value);
            }

            this.viewCommands.afterApply(command);
        }
    }
}
