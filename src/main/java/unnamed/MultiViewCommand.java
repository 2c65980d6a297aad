/*
 * Carries one deferred call to a Moxy view. Each constructor records a command name, a state
 * strategy, a fixed commandId and two arguments. apply later casts the view to the matching
 * interface and passes the arguments on. commandId alone selects the call, so each constructor and
 * its case in apply must agree on the view type and argument types; a mismatch shows up only as a
 * ClassCastException when the command is applied.
 */
package unnamed;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class MultiViewCommand extends ViewCommand {

    public final Object secondArg;
    public final Object firstArg;
    public final int commandId;

    /**
     * Id 14, replayed through OptionsView.setOptions with the list and set in the order given.
     */
    public MultiViewCommand(List first, Set second) {
        super("setOptions", AddToEndSingleStrategy.class);
        this.commandId = 14;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 2, for OrderMapView.invalidateMapPadding with the route mode first and the bottom sheet
     * state second.
     */
    public MultiViewCommand(RouteMode first, BottomSheetState second) {
        super("invalidate_map_padding", AddToEndSingleStrategy.class);
        this.commandId = 2;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 7, for SelectionView.setSelection with the calendar and the selection options.
     */
    public MultiViewCommand(Calendar first, SelectionOptions second) {
        super("setSelection", AddToEndSingleStrategy.class);
        this.commandId = 7;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 0, for CompanionView.setCompanionName with the name and the details.
     */
    public MultiViewCommand(String first, CompanionDetails second) {
        super("set_companion_name", AddToEndSingleStrategy.class);
        this.commandId = 0;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 13, for RadarScreenView.openAuctionDriverConfirm. The one-execution strategy drops the
     * command once it is applied, so the dialog is not shown again when a view reattaches.
     */
    public MultiViewCommand(AuctionOrderEntity first, DriverProfile second) {
        super("show_auction_assigned_driver_dialog", OneExecutionStateStrategy.class);
        this.commandId = 13;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 1, for ObjectsListView.updateObjectsList with the tab and the list.
     */
    public MultiViewCommand(FastAddressTab first, List second) {
        super("update_objects_list", AddToEndSingleStrategy.class);
        this.commandId = 1;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 9, for ItemsView.setItems. This and the VehicleType overload differ only in the first
     * parameter type, so the caller's static argument types pick the id.
     */
    public MultiViewCommand(CarClass first, List second) {
        super("setItems", AddToEndSingleStrategy.class);
        this.commandId = 9;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 15, for FiltersView.drawFilters with the spec and the state.
     */
    public MultiViewCommand(FilterSpec first, FilterState second) {
        super("draw_filters", AddToEndSingleStrategy.class);
        this.commandId = 15;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 12, for RadarScreenView.openOrderIsAccepted. This dialog command uses the
     * add-to-end-single strategy rather than one-execution.
     */
    public MultiViewCommand(TgfOrder first, OrderSource second) {
        super("showOrderIsAcceptedDialog", AddToEndSingleStrategy.class);
        this.commandId = 12;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 16, which apply handles in its default branch as FiltersView.init.
     */
    public MultiViewCommand(LinkedHashMap first, FilterType second) {
        super("init", AddToEndSingleStrategy.class);
        this.commandId = 16;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 10: the parameters arrive as (Integer, String), but the String is stored as firstArg, and
     * apply passes the Integer first to setOrderAssigned. This is the only constructor that uses
     * the tag strategy.
     */
    public MultiViewCommand(Integer second, String first) {
        super("RadarView_order_state_text", AddToEndSingleTagStrategy.class);
        this.commandId = 10;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 11, for RadarScreenView.setRadarState with the marker and the order source.
     */
    public MultiViewCommand(RouteMarker first, OrderSource second) {
        super("set_view_type", AddToEndSingleStrategy.class);
        this.commandId = 11;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 3, a one-execution dialog command for OrderMapView.showVariantPriceConfirmationDialog
     * with the quote and the calendar.
     */
    public MultiViewCommand(QuoteBase first, Calendar second) {
        super("show_variant_price_confirmation_dialog", OneExecutionStateStrategy.class);
        this.commandId = 3;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 8, for PermissionsView.checkPermissions with a callback and the array of permission
     * names.
     */
    public MultiViewCommand(Function1 first, String[] second) {
        super("check_permissions", AddToEndSingleStrategy.class);
        this.commandId = 8;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 6: both arguments are PaymentInfo, so only their order tells setSplitCostPaymentsData
     * which is which.
     */
    public MultiViewCommand(PaymentInfo first, PaymentInfo second) {
        super("set_split_cost_payments_data", AddToEndSingleStrategy.class);
        this.commandId = 6;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 4: the String goes to firstArg and the state to secondArg, and apply calls
     * OrderScreenView.showStatusText with the state first.
     */
    public MultiViewCommand(OrderState second, String first) {
        super("setCarInfo", AddToEndSingleStrategy.class);
        this.commandId = 4;
        this.firstArg = first;
        this.secondArg = second;
    }

    /**
     * Id 5, for OrderScreenView.setTopActions with the vehicle type and the action list.
     */
    public MultiViewCommand(VehicleType first, List second) {
        super("setTopActions", AddToEndSingleStrategy.class);
        this.commandId = 5;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final void apply(final MvpView view) {
        // Each case casts view to the interface its constructor targets; a view of another type
        // throws ClassCastException here.
        switch (this.commandId) {
            case 0:
                ((CompanionView) view).setCompanionName((String) this.firstArg, (CompanionDetails) this.secondArg);
                return;
            case 1:
                ((ObjectsListView) view).updateObjectsList((FastAddressTab) this.firstArg, (List) this.secondArg);
                return;
            case 2:
                ((OrderMapView) view).invalidateMapPadding((RouteMode) this.firstArg, (BottomSheetState) this.secondArg);
                return;
            case 3:
                ((OrderMapView) view).showVariantPriceConfirmationDialog((QuoteBase) this.firstArg, (Calendar) this.secondArg);
                return;
            case 4:
                ((OrderScreenView) view).showStatusText((OrderState) this.secondArg, (String) this.firstArg);
                return;
            case 5:
                ((OrderScreenView) view).setTopActions((VehicleType) this.firstArg, (List) this.secondArg);
                return;
            case 6:
                ((BankCardView) view).setSplitCostPaymentsData((PaymentInfo) this.firstArg, (PaymentInfo) this.secondArg);
                return;
            case 7:
                ((SelectionView) view).setSelection((Calendar) this.firstArg, (SelectionOptions) this.secondArg);
                return;
            case 8:
                ((PermissionsView) view).checkPermissions((Function1) this.firstArg, (String[]) this.secondArg);
                return;
            case 9:
                ((ItemsView) view).setItems((CarClass) this.firstArg, (List) this.secondArg);
                return;
            case 10: {
                RadarScreenView mapView = (RadarScreenView) view;
                String text = (String) this.firstArg;
                mapView.setOrderAssigned((Integer) this.secondArg, text);
                return;
            }
            case 11:
                ((RadarScreenView) view).setRadarState((RouteMarker) this.firstArg, (OrderSource) this.secondArg);
                return;
            case 12:
                ((RadarScreenView) view).openOrderIsAccepted((TgfOrder) this.firstArg, (OrderSource) this.secondArg);
                return;
            case 13:
                ((RadarScreenView) view).openAuctionDriverConfirm((AuctionOrderEntity) this.firstArg, (DriverProfile) this.secondArg);
                return;
            case 14:
                ((OptionsView) view).setOptions((List) this.firstArg, (Set) this.secondArg);
                return;
            case 15:
                ((FiltersView) view).drawFilters((FilterSpec) this.firstArg, (FilterState) this.secondArg);
                return;
            // Only id 16 reaches this branch, since ids 0 to 15 each have their own case.
            default:
                ((FiltersView) view).init((LinkedHashMap) this.firstArg, (FilterType) this.secondArg);
                return;
        }
    }
}
