/*
 * Implements RadarScreenView as a Moxy view state that sits between callers and the screens
 * showing radar data. Most methods wrap their arguments in a command object and pass it to
 * viewCommands.beforeApply, so the queue's strategy can store, replace or drop it. They then call
 * the same method on each attached view and finish with afterApply. When no view is attached, the
 * method returns right after beforeApply, and the queued command is left for the base class to
 * replay to a view that attaches later. The tag string and strategy class given to the tagged
 * commands decide which queued calls survive. The final five methods skip the queue and only reach
 * views attached at that moment.
 */
package unnamed;

import android.location.Location;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Extends Moxy's MvpViewState, whose viewCommands queue and views set are shared by all the
 * methods here. Commands left in the queue are replayed to a view when it attaches, so a command
 * built here has to stand for the same call that the loop makes directly on live views.
 */
public final class RadarViewState extends MvpViewState implements RadarScreenView {
    @Override
    public final void showErrorDialog(String text) {
        // StringViewCommand takes an int as its second argument. This class passes 0 in showError,
        // 1 here and 2 in showFirstLoadingInfo, so each string-only method has its own value.
        StringViewCommand command = new StringViewCommand(text, 1);
        // beforeApply comes before the hasNotView check so that the command enters the queue under
        // its strategy even when nothing is attached. Without it, a call made while detached would
        // never reach a view that attaches later.
        this.viewCommands.beforeApply(command);
        // With no attached view the method stops here and afterApply is never reached. The command
        // stays as beforeApply left it in the queue, which is how a call made while detached is
        // kept until a view arrives.
        if (hasNotView()) {
            return;
        }
        // Live views get the original argument through a direct call, not through the command. The
        // command object only matters when the queue is replayed, so the value it stores and this
        // direct call must describe the same action.
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showErrorDialog(text);
        }
        // afterApply runs only after the loop has reached every attached view. Strategies that act
        // once a command has been delivered, such as Moxy's OneExecutionStateStrategy, depend on
        // this step running last.
        this.viewCommands.afterApply(command);
    }

    /**
     * FloatViewCommand receives the progress value unchanged, followed by a fixed 1. No other
     * method in this class builds one.
     */
    @Override
    public final void setAnimationProgress(float f) {
        FloatViewCommand command = new FloatViewCommand(f, 1);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setAnimationProgress(f);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * PassportDataDialogCommand gets the passport data as given plus a fixed 1. Only this method
     * creates that command type.
     */
    @Override
    public final void showPassportData(PassportData passportData) {
        PassportDataDialogCommand command = new PassportDataDialogCommand(passportData, 1);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showPassportData(passportData);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * MessageCommand takes a second int that differs for each caller: 27 here, 26 in
     * onMapTilesChanged, 28 in shareLink and 29 in showNotificationText. A new string method built
     * on this class would need a value outside 26 to 29 to stay distinct.
     */
    @Override
    public final void setAutoDetails(String str) {
        MessageCommand command = new MessageCommand(str, 27);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setAutoDetails(str);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * ValuePairViewCommand is built from the two arguments alone, with no extra int. The same
     * happens in setRadarState, setOrderAssigned and openAuctionDriverConfirm, each with different
     * argument types.
     */
    @Override
    public final void openOrderIsAccepted(TgfOrder tgfOrder, OrderSource markerOptions) {
        ValuePairViewCommand command = new ValuePairViewCommand(tgfOrder, markerOptions);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openOrderIsAccepted(tgfOrder, markerOptions);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openMainScreen() {
        // The command is given OneExecutionStateStrategy. Under Moxy's rule for that strategy, a
        // call made while detached waits in the queue and is removed once delivered, so a view
        // that attaches afterwards does not navigate again.
        RadarViewCommand command = new RadarViewCommand(20, "startMainFlowWithOrderPage", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openMainScreen();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setMenuVisible(boolean value) {
        // BooleanCommand takes its int first and the flag second. The int is 12 here and 11 in
        // setMapTouchable, which keeps the two boolean setters apart.
        BooleanCommand command = new BooleanCommand(12, value);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setMenuVisible(value);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setOrderTaNames(String str, String str2) {
        // Both strings go to TwoStringCommand in call order, followed by a fixed 7. No other
        // method uses TwoStringCommand.
        TwoStringCommand command = new TwoStringCommand(str, str2, 7);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setOrderTaNames(str, str2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setFakeAssignedTime(long j) {
        // Shares LongCommand with showAppDialog, which passes 7 in place of 6.
        LongCommand command = new LongCommand(j, 6);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setFakeAssignedTime(j);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showRouteMarkers(List list) {
        // MapViewCommand takes an int first and the list as given. The int is 0 in
        // addRouteMarkers, 1 in updateRouteLocs, 2 in setRoutePoints and 3 here, so the four list
        // methods stay distinct.
        MapViewCommand command = new MapViewCommand(3, list);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showRouteMarkers(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setRadarState(RouteMarker routeMarker, OrderSource markerOptions) {
        // The route marker and marker options are paired as they arrive. This is the same command
        // class that openOrderIsAccepted fills with an order instead of a marker.
        ValuePairViewCommand command = new ValuePairViewCommand(routeMarker, markerOptions);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setRadarState(routeMarker, markerOptions);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The tag RadarView_zoom is shared with setCarTrackingMode (23), disableZoomTemporarily (25)
     * and showRouteTracking (26). Under AddToEndSingleTagStrategy a new command drops queued ones
     * with the same tag. For example, if setCarTrackingMode and then this method are called while
     * detached, only command 24 is left to replay.
     */
    @Override
    public final void hideDriverCardAnimated() {
        // Each RadarViewCommand in this class gets its own leading int, covering 0 through 27
        // with none repeated. A new method needs a value not yet used here.
        RadarViewCommand command = new RadarViewCommand(24, "RadarView_zoom", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideDriverCardAnimated();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideCard() {
        // The tag RadarView_paid_waiting_timer appears only here, so repeated hideCard calls made
        // while detached collapse to the latest one without disturbing other queued commands.
        RadarViewCommand command = new RadarViewCommand(3, "RadarView_paid_waiting_timer", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideCard();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setDriverData(Long l, int i, DriverProfile driverProfile, boolean z, boolean z2) {
        // All five arguments go to OrderViewCommand in the same order the view receives them. The
        // first is a boxed Long, so the command can hold null in that position.
        OrderViewCommand command = new OrderViewCommand(l, i, driverProfile, z, z2);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setDriverData(l, i, driverProfile, z, z2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void onMapTilesChanged(String str) {
        // MessageCommand with 26. A later onMapTilesChanged and the other MessageCommand users are
        // told apart only by this int and the method that builds them.
        MessageCommand command = new MessageCommand(str, 26);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).onMapTilesChanged(str);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderTimer() {
        // The tag RadarView_order_timer appears only in this method, so only the latest
        // showOrderTimer call is kept while detached.
        RadarViewCommand command = new RadarViewCommand(21, "RadarView_order_timer", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showOrderTimer();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setDistanceTexts(int i, int i2) {
        // The two ints keep their order, followed by a fixed 6. IntPairCommand is built nowhere
        // else in this class.
        IntPairCommand command = new IntPairCommand(i, i2, 6);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setDistanceTexts(i, i2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setCounter(int i) {
        // IndexViewCommand takes the caller's int first and a per-method int second: 16 in
        // showToastCode, 17 in showToastRes, 18 in updateRouteMarkerIcon and 19 here.
        IndexViewCommand command = new IndexViewCommand(i, 19);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setCounter(i);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showFirstLoadingInfo(String text) {
        // The loading text uses StringViewCommand with 2. showError and showErrorDialog use 0 and
        // 1, while hideFirstLoadingInfo builds no command at all.
        StringViewCommand command = new StringViewCommand(text, 2);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showFirstLoadingInfo(text);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setCurrentLocationArMode() {
        // The tag CurrentLocationButtonMode is shared with setCurrentLocationDefaultMode (8), so
        // only the newer button mode stays queued. Calling AR mode and then default mode while
        // detached leaves command 8 alone for the next view.
        RadarViewCommand command = new RadarViewCommand(7, "CurrentLocationButtonMode", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setCurrentLocationArMode();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void moveCarMarker(GeoPoint2 geoPoint2, GeoPoint2 geoPoint22, float f, int i, int i2, ServiceType serviceType, long j) {
        // MapCameraCommand receives all seven arguments in the same order as the direct view call.
        // Reordering the parameters means changing both places.
        MapCameraCommand command = new MapCameraCommand(geoPoint2, geoPoint22, f, i, i2, serviceType, j);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).moveCarMarker(geoPoint2, geoPoint22, f, i, i2, serviceType, j);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Uses EmptyTaggedCommand, not RadarViewCommand. Its ints are also distinct within this
     * class (21 through 29), but they overlap the RadarViewCommand values.
     */
    @Override
    public final void removeCarMarker() {
        // The tag RadarView_map_car_marker is used only here, so several removals made while
        // detached reduce to a single queued command.
        EmptyTaggedCommand command = new EmptyTaggedCommand(23, "RadarView_map_car_marker", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).removeCarMarker();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setRoutePoints(List list) {
        // MapViewCommand with 2, between updateRouteLocs (1) and showRouteMarkers (3). The list
        // goes into the command and to the views as the same argument.
        MapViewCommand command = new MapViewCommand(2, list);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setRoutePoints(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void callOperator() {
        // This is one of the few EmptyTaggedCommand uses with OneExecutionStateStrategy. A call
        // made while detached waits for a view and, under that strategy, is removed after
        // delivery, so the call happens once rather than on every reattach.
        EmptyTaggedCommand command = new EmptyTaggedCommand(21, "call_to_dispatcher", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).callOperator();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void disableZoomTemporarily() {
        // A queued disableZoomTemporarily is dropped if hideDriverCardAnimated, setCarTrackingMode
        // or showRouteTracking follows before a view attaches, because all four use RadarView_zoom
        // with the tag strategy.
        RadarViewCommand command = new RadarViewCommand(25, "RadarView_zoom", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).disableZoomTemporarily();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showPaymentMethodDialog(long j, int i, PaymentType paymentType, int i2, boolean z) {
        // The command's argument order differs from the method's: it gets i, i2, a fixed 1, then
        // j, paymentType and z. For example, showPaymentMethodDialog(500L, 3, t, 7, true) builds
        // OrderPickupCommand(3, 7, 1, 500L, t, true). Reordering the method's parameters means
        // updating this call to match.
        OrderPickupCommand command = new OrderPickupCommand(i, i2, 1, j, paymentType, z);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showPaymentMethodDialog(j, i, paymentType, i2, z);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showWaitingCard(int i, boolean z, long j, long j2) {
        // The four arguments go to TimerViewCommand in call order. This is the only method that
        // builds one.
        TimerViewCommand command = new TimerViewCommand(i, z, j, j2);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showWaitingCard(i, z, j, j2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showPayDoneError() {
        // The tag RadarView_SetPayDoneError differs from showPayError's RadarView_PayError, so
        // queuing either pay message never drops the other.
        EmptyTaggedCommand command = new EmptyTaggedCommand(26, "RadarView_SetPayDoneError", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showPayDoneError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void animateCameraTo(GeoPoint2 geoPoint2, long j, float f) {
        // LocationPointCommand keeps the point, the long and the float in call order, matching the
        // direct call to animateCameraTo.
        LocationPointCommand command = new LocationPointCommand(geoPoint2, j, f);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).animateCameraTo(geoPoint2, j, f);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideMapOverlay() {
        // The tag RadarView_driver_other_order is used by this method alone, so only its own
        // earlier queued calls are replaced.
        RadarViewCommand command = new RadarViewCommand(1, "RadarView_driver_other_order", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideMapOverlay();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void moveMap(float f, GeoPoint2 geoPoint2) {
        // ZoomCommand stores the float first and the point second, the same order moveMap uses.
        ZoomCommand command = new ZoomCommand(f, geoPoint2);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).moveMap(f, geoPoint2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showAddressTracking(AccelerationPaymentOffer address2) {
        // AddressViewCommand gets the offer object as given plus a fixed 1. No other method builds
        // this command.
        AddressViewCommand command = new AddressViewCommand(address2, 1);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showAddressTracking(address2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDriverLoadingError() {
        // The tag driverCardState is shared with showDriverLoadingProgress (10), so whichever of
        // the loading error and the loading progress comes last is the one replayed.
        RadarViewCommand command = new RadarViewCommand(9, "driverCardState", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showDriverLoadingError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void collapseSheet() {
        // The tag RadarView_auction_edit_price_form is also used by showDriverCardSheet, which
        // builds an EmptyTaggedCommand (27) rather than a RadarViewCommand. Because the tag
        // strategy matches on tag, a queued collapse and a queued sheet display replace each
        // other.
        RadarViewCommand command = new RadarViewCommand(16, "RadarView_auction_edit_price_form", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).collapseSheet();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setMapTouchable(boolean z) {
        // BooleanCommand with 11 as its first argument, distinct from setMenuVisible's 12.
        BooleanCommand command = new BooleanCommand(11, z);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setMapTouchable(z);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openOrderDetails(TgfOrder tgfOrder) {
        // Shares OpenOrderScreenCommand with hideCarMarker, which passes 8 in place of 9.
        OpenOrderScreenCommand command = new OpenOrderScreenCommand(tgfOrder, 9);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openOrderDetails(tgfOrder);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterEmailDialog() {
        RadarViewCommand command = new RadarViewCommand(18, "show_enter_email_dialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showEnterEmailDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openCancelOrder(TgfOrder tgfOrder) {
        // OpenOrderScreenCommand gets 8 here and 9 in openOrderDetails, with the order passed
        // through unchanged.
        OpenOrderScreenCommand command = new OpenOrderScreenCommand(tgfOrder, 8);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openCancelOrder(tgfOrder);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideDriverCardPlaceholder() {
        // The tag RadarView_boost_order appears only in this method, so repeated calls while
        // detached keep one queued command.
        EmptyTaggedCommand command = new EmptyTaggedCommand(28, "RadarView_boost_order", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideDriverCardPlaceholder();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setOrderInTransit(ServiceType serviceType, String str, Integer code) {
        // PaymentCommand keeps the service type, string and boxed Integer in call order. The
        // Integer may be null, and it reaches the command and the views alike.
        PaymentCommand command = new PaymentCommand(serviceType, str, code);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setOrderInTransit(serviceType, str, code);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideAuctionCard() {
        // The tag RadarViewPickUpMarkerEta is unique in this class, so this call replaces only its
        // own earlier queued calls.
        RadarViewCommand command = new RadarViewCommand(4, "RadarViewPickUpMarkerEta", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideAuctionCard();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // close and pulseCarMarker are the EmptyTaggedCommand uses given AddToEndSingleStrategy.
        // The others use the tag strategy, except callOperator, which uses
        // OneExecutionStateStrategy.
        EmptyTaggedCommand command = new EmptyTaggedCommand(24, "close", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).close();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void pulseCarMarker() {
        EmptyTaggedCommand command = new EmptyTaggedCommand(22, "carMarkerDoTransparent", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).pulseCarMarker();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDriverCardSheet() {
        // This shares its tag with collapseSheet, as noted there. The int 27 comes from the
        // EmptyTaggedCommand range, which is separate from RadarViewCommand's 27 in
        // restoreRouteTracking.
        EmptyTaggedCommand command = new EmptyTaggedCommand(27, "RadarView_auction_edit_price_form", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showDriverCardSheet();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setOrderAssigned(Integer num, String str) {
        // The Integer and the String are paired with no extra int. A null Integer is passed along
        // as it is.
        ValuePairViewCommand command = new ValuePairViewCommand(num, str);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setOrderAssigned(num, str);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showNotificationText(String str) {
        MessageCommand command = new MessageCommand(str, 29);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showNotificationText(str);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void clearCars() {
        // The tag RadarView_nearest_cars is unique here, so only the latest clearCars call is kept
        // while detached.
        RadarViewCommand command = new RadarViewCommand(5, "RadarView_nearest_cars", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).clearCars();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setCarTrackingMode() {
        // This is one of the four RadarView_zoom commands. If showRouteTracking follows before a
        // view attaches, this call is dropped from the queue and never replayed.
        RadarViewCommand command = new RadarViewCommand(23, "RadarView_zoom", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setCarTrackingMode();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void shareLink(String str) {
        // MessageCommand with 28; the string is passed unchanged to the command and the views.
        MessageCommand command = new MessageCommand(str, 28);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).shareLink(str);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showAppDialog(long j) {
        // LongCommand with 7, so it stays distinct from setFakeAssignedTime, which uses 6.
        LongCommand command = new LongCommand(j, 7);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showAppDialog(j);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setSearchState(int countMap, String str) {
        // IntStringCommand takes only the int and the string, with no tag value. No other method
        // uses it.
        IntStringCommand command = new IntStringCommand(countMap, str);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setSearchState(countMap, str);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showRouteTracking() {
        // This is the RadarView_zoom entry with 26. Unlike restoreRouteTracking, which has a
        // different tag and SkipStrategy, it is kept for a view that attaches later.
        RadarViewCommand command = new RadarViewCommand(26, "RadarView_zoom", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showRouteTracking();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void updateRouteLocs(List list) {
        // MapViewCommand with 1; addRouteMarkers, setRoutePoints and showRouteMarkers use 0, 2 and
        // 3.
        MapViewCommand command = new MapViewCommand(1, list);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).updateRouteLocs(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideProgress() {
        // The tag RadarView_progress is used only here. Its name does not link it to
        // showLoadingProgress, which uses a different tag.
        RadarViewCommand command = new RadarViewCommand(2, "RadarView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showPayError() {
        // The tag RadarView_PayError is separate from the pay-done error tag, so both messages can
        // be queued together.
        EmptyTaggedCommand command = new EmptyTaggedCommand(25, "RadarView_PayError", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showPayError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setViewModeFlags(int i, int i2, boolean z) {
        // RangeViewCommand gets the two ints, a fixed 2 inserted before the boolean, and then the
        // boolean itself, unlike the method's order of (i, i2, z).
        RangeViewCommand command = new RangeViewCommand(i, i2, 2, z);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setViewModeFlags(i, i2, z);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void requestPermissions(String[] strArr) {
        // ValueViewCommand holds the permission array as the only argument. The same command class
        // also carries the ErrorMessage in showAccelerationOfferDialog and the AuctionOrder in
        // setOrder.
        ValueViewCommand command = new ValueViewCommand(strArr);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).requestPermissions(strArr);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDriverFinishPoint(GeoPoint2 geoPoint2) {
        // MdViewCommand with 4; animateMap uses the same class with 3.
        MdViewCommand command = new MdViewCommand(geoPoint2, 4);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showDriverFinishPoint(geoPoint2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showNoticeToast() {
        // Under AddToEndSingleStrategy and the name showOrderCancelledToast, this call goes
        // through the queue and is replayed unless the strategy removes it.
        RadarViewCommand command = new RadarViewCommand(13, "showOrderCancelledToast", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showNoticeToast();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showError(String text) {
        // StringViewCommand with 0, the lowest of the three string-message values.
        StringViewCommand command = new StringViewCommand(text, 0);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showError(text);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openDriverArrived(long j, int i, DriverProfile driverProfile) {
        // OrderLocationCommand keeps the long, the int and the driver profile in call order.
        OrderLocationCommand command = new OrderLocationCommand(j, i, driverProfile);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openDriverArrived(j, i, driverProfile);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openArCarTracking() {
        // OneExecutionStateStrategy means the AR tracking screen is opened once on delivery rather
        // than on each reattach, assuming the command uses the strategy it is given.
        RadarViewCommand command = new RadarViewCommand(11, "showCarArTracking", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openArCarTracking();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void updateCurrentLocation(Location location) {
        // LocationViewCommand keeps the Location object with a fixed 2. The view receives the same
        // object directly.
        LocationViewCommand command = new LocationViewCommand(location, 2);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).updateCurrentLocation(location);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showCreateOrderTemplateProgress() {
        // The tag RadarView_create_order_template_progress is shared with showLoadingProgress
        // (17). If this call and then showLoadingProgress are made while detached, only command 17
        // is replayed.
        RadarViewCommand command = new RadarViewCommand(0, "RadarView_create_order_template_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showCreateOrderTemplateProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideLicenseCarClassUp() {
        // The tag RadarView_car_class_up_message is used only here among the EmptyTaggedCommand
        // calls, and 29 is the top of their range.
        EmptyTaggedCommand command = new EmptyTaggedCommand(29, "RadarView_car_class_up_message", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideLicenseCarClassUp();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void addRouteMarkers(List list) {
        // MapViewCommand with 0, the first of the four list methods.
        MapViewCommand command = new MapViewCommand(0, list);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).addRouteMarkers(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderNotFoundError() {
        // This uses AddToEndSingleStrategy, so it is kept for replay, unlike the
        // OneExecutionStateStrategy dialogs.
        RadarViewCommand command = new RadarViewCommand(15, "showOrderNotFoundError", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showOrderNotFoundError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showPaymentDialog(int i, int i2, int i3, long j, PaymentType paymentType, boolean z) {
        // OrderDetailsCommand receives the six arguments in the method's own order, unlike
        // OrderPickupCommand in showPaymentMethodDialog.
        OrderDetailsCommand command = new OrderDetailsCommand(i, i2, i3, j, paymentType, z);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showPaymentDialog(i, i2, i3, j, paymentType, z);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showBoostOrder(int i, int i2, int i3, int i4, int i5, long j, PaymentType paymentType) {
        // The order is rearranged: j goes first, then i through i4, then paymentType, i5 and a
        // fixed 2. For example, showBoostOrder(1, 2, 3, 4, 5, 99L, t) builds RouteViewCommand(99L,
        // 1, 2, 3, 4, t, 5, 2).
        RouteViewCommand command = new RouteViewCommand(j, i, i2, i3, i4, paymentType, i5, 2);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showBoostOrder(i, i2, i3, i4, i5, j, paymentType);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void performHaptic() {
        // Given OneExecutionStateStrategy, a haptic request made while detached is delivered once
        // to the next view and then removed.
        RadarViewCommand command = new RadarViewCommand(22, "vibrate_once", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).performHaptic();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void updateRouteMarkerIcon(int i) {
        // IndexViewCommand with 18; the marker index is passed first and unchanged.
        IndexViewCommand command = new IndexViewCommand(i, 18);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).updateRouteMarkerIcon(i);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingProgress() {
        // This shares its tag with showCreateOrderTemplateProgress (0), so the later of the two
        // progress calls replaces the earlier one while detached.
        RadarViewCommand command = new RadarViewCommand(17, "RadarView_create_order_template_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showLoadingProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setParams(CityFilterQuery dialogQueue) {
        // DialogViewCommand gets the filter query plus a fixed 1. This is its only use in the
        // class.
        DialogViewCommand command = new DialogViewCommand(dialogQueue, 1);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setParams(dialogQueue);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderTemplateCreatedNotice() {
        // OneExecutionStateStrategy keeps the notice from showing again after a view that already
        // received it reattaches.
        RadarViewCommand command = new RadarViewCommand(19, "show_order_template_created_notice", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showOrderTemplateCreatedNotice();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void handleStatus(ViewBuilderHolder viewBuilderHolder) {
        // IconCommand takes a fixed 2 first and the holder second, the reverse of the int-last
        // pattern that most commands here follow.
        IconCommand command = new IconCommand(2, viewBuilderHolder);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).handleStatus(viewBuilderHolder);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openAuctionDriverConfirm(AuctionOrderEntity auctionOrderEntity, DriverProfile driverProfile) {
        // The auction order and the driver profile are paired in call order with no extra int.
        ValuePairViewCommand command = new ValuePairViewCommand(auctionOrderEntity, driverProfile);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openAuctionDriverConfirm(auctionOrderEntity, driverProfile);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showToastRes(int i) {
        // IndexViewCommand with 17, placed between showToastCode (16) and updateRouteMarkerIcon
        // (18).
        IndexViewCommand command = new IndexViewCommand(i, 17);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showToastRes(i);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDriverDeafMuteDialog() {
        // Under OneExecutionStateStrategy the dialog is queued until a view attaches and is not
        // repeated after delivery.
        RadarViewCommand command = new RadarViewCommand(12, "showDriverDeafMuteDialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showDriverDeafMuteDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setCurrentLocationDefaultMode() {
        // This is the CurrentLocationButtonMode partner of setCurrentLocationArMode. Whichever of
        // the two comes last is the one kept.
        RadarViewCommand command = new RadarViewCommand(8, "CurrentLocationButtonMode", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setCurrentLocationDefaultMode();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showAccelerationOfferDialog(ErrorMessage errorMessage) {
        // ValueViewCommand wraps the ErrorMessage as its only argument.
        ValueViewCommand command = new ValueViewCommand(errorMessage);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showAccelerationOfferDialog(errorMessage);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void removeRoute() {
        // The tag RadarView_route is used only by this method, so repeated calls while detached
        // leave one queued removal.
        RadarViewCommand command = new RadarViewCommand(6, "RadarView_route", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).removeRoute();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setOrder(AuctionOrder auctionOrder) {
        // The auction order is wrapped in the same ValueViewCommand class used by
        // requestPermissions.
        ValueViewCommand command = new ValueViewCommand(auctionOrder);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).setOrder(auctionOrder);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void restoreRouteTracking() {
        // SkipStrategy means the command is not stored, so a call made while no view is attached
        // has no effect. Because its tag is not RadarView_zoom, it never displaces the queued zoom
        // commands.
        RadarViewCommand command = new RadarViewCommand(27, "zoom_route_tracking_if_disabled", SkipStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).restoreRouteTracking();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDriverLoadingProgress() {
        // This is the driverCardState partner of showDriverLoadingError (9); the later of the two
        // is the one replayed.
        RadarViewCommand command = new RadarViewCommand(10, "driverCardState", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showDriverLoadingProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderCompletedDialog() {
        // AddToEndSingleStrategy keeps this dialog call for replay rather than dropping it after
        // one delivery.
        RadarViewCommand command = new RadarViewCommand(14, "showOrderCompletedDialog", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showOrderCompletedDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showToastCode(int i) {
        // IndexViewCommand with 16, the lowest of the IndexViewCommand values.
        IndexViewCommand command = new IndexViewCommand(i, 16);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showToastCode(i);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void animateMap(GeoPoint2 geoPoint2) {
        // MdViewCommand with 3, next to showDriverFinishPoint's 4.
        MdViewCommand command = new MdViewCommand(geoPoint2, 3);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).animateMap(geoPoint2);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void openCarClassUp(int i, int i2, String str) {
        // CarRouteCommand keeps the two ints and the string in call order.
        CarRouteCommand command = new CarRouteCommand(i, i2, str);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).openCarClassUp(i, i2, str);
        }
        this.viewCommands.afterApply(command);
    }

    // The activity's own calls below are passed to the attached views only, as SkipStrategy does:
    // none is kept for a view that attaches later.
    @Override
    public final void hideFirstLoadingInfo() {
        // With no view attached the loop has nothing to visit, so the call is simply lost, and
        // there is no command for the queue to hold.
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideFirstLoadingInfo();
        }
    }

    /**
     * Because nothing enters the queue, repeated calls are each delivered as made rather than
     * reduced to the latest one.
     */
    @Override
    public final void showCancelDialog() {
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showCancelDialog();
        }
    }

    /**
     * A view attached after this call does not receive it, so any state it needs must be restored
     * some other way.
     */
    @Override
    public final void showRouteCards() {
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showRouteCards();
        }
    }

    /**
     * No beforeApply or afterApply is involved, so no strategy can replace or remove earlier
     * queued commands from this call.
     */
    @Override
    public final void hideLoading() {
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).hideLoading();
        }
    }

    /**
     * The toast reaches only the views attached at this moment.
     */
    @Override
    public final void showPermissionToast() {
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((RadarScreenView) it.next()).showPermissionToast();
        }
    }
}
