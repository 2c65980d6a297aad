/*
 * One Moxy view command class that stands for twenty-four different view calls. Each constructor
 * gives the ViewCommand base a tag and a replay strategy, sets actionId to a value from 0 to 23,
 * and keeps its argument as payload. apply later switches on actionId, casts the view and the
 * payload back to the types that constructor implied, and invokes one view method. The view passed
 * to apply must implement the interface for that command's case.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ViewStateCommand5 extends ViewCommand {

    /**
     * Chooses the branch in apply. Only the constructors set it, so it is always 0 to 23, and each
     * value is tied to exactly one payload type.
     */
    public final int actionId;
    /**
     * Kept as Object and cast back in apply. The cast holds only because each actionId is set
     * together with its matching payload.
     */
    public final Object payload;

    public ViewStateCommand5(FieldState[] fieldStates) {
        // The tag string is independent of the view method that is later called. Here
        // sync_fields_state leads to syncFields; elsewhere openFile leads to showFile and
        // setPickerMinDate leads to showCalendar.
        super("sync_fields_state", AddToEndSingleStrategy.class);
        this.actionId = 0;
        this.payload = fieldStates;
    }

    public ViewStateCommand5(File file) {
        // SkipStrategy commands are not stored in the view state, so a view that attaches later
        // never receives this one.
        super("openFile", SkipStrategy.class);
        this.actionId = 1;
        this.payload = file;
    }

    public ViewStateCommand5(FastAddressTab addressItem2) {
        // AddToEndSingleStrategy keeps the latest such command in the view state, so it is
        // replayed to views that attach later.
        super("select_tab", AddToEndSingleStrategy.class);
        this.actionId = 2;
        this.payload = addressItem2;
    }

    public ViewStateCommand5(FavoriteTemplate favoriteTemplate) {
        // OneExecutionStateStrategy applies the command once and then drops it from the view
        // state.
        super("edit_template", OneExecutionStateStrategy.class);
        this.actionId = 3;
        this.payload = favoriteTemplate;
    }

    public ViewStateCommand5(Country country) {
        super("setCurrency", AddToEndSingleStrategy.class);
        this.actionId = 4;
        this.payload = country;
    }

    public ViewStateCommand5(ReferenceTariff referenceTariff) {
        super("showReferenceTariffOptions", OneExecutionStateStrategy.class);
        this.actionId = 5;
        this.payload = referenceTariff;
    }

    public ViewStateCommand5(OrderType orderType) {
        super("show_select_type_auto", OneExecutionStateStrategy.class);
        this.actionId = 6;
        this.payload = orderType;
    }

    public ViewStateCommand5(PaymentEditData paymentEditData) {
        super("launchPaymentEditor", SkipStrategy.class);
        this.actionId = 7;
        this.payload = paymentEditData;
    }

    public ViewStateCommand5(OrderMode orderMode) {
        super("set_mode", AddToEndSingleStrategy.class);
        this.actionId = 8;
        this.payload = orderMode;
    }

    public ViewStateCommand5(SelectedOptions selectedOptions) {
        // Ids 9, 10 and 22 share the tag closeWithResult but reach three different view types:
        // OrderNoteView, OrderPaymentView and SaveView.
        super("closeWithResult", AddToEndSingleStrategy.class);
        this.actionId = 9;
        this.payload = selectedOptions;
    }

    public ViewStateCommand5(SelectedPayments paymentInfo2) {
        super("closeWithResult", AddToEndSingleStrategy.class);
        this.actionId = 10;
        this.payload = paymentInfo2;
    }

    public ViewStateCommand5(OrderTime orderTime) {
        super("select_time_of_arrival", OneExecutionStateStrategy.class);
        this.actionId = 11;
        this.payload = orderTime;
    }

    public ViewStateCommand5(Calendar calendar) {
        super("setPickerMinDate", AddToEndSingleStrategy.class);
        this.actionId = 12;
        this.payload = calendar;
    }

    public ViewStateCommand5(CalendarHolder calendarHolder) {
        super("setResultAndClose", OneExecutionStateStrategy.class);
        this.actionId = 13;
        this.payload = calendarHolder;
    }

    public ViewStateCommand5(TariffInfo tariffInfo) {
        super("setFooterData", AddToEndSingleStrategy.class);
        this.actionId = 14;
        this.payload = tariffInfo;
    }

    public ViewStateCommand5(DemandInfo demandInfo) {
        // This is the only command here that uses AddToEndSingleTagStrategy, which matches earlier
        // commands by this tag.
        super("OrderTypeAutoView_price_state", AddToEndSingleTagStrategy.class);
        this.actionId = 15;
        this.payload = demandInfo;
    }

    /**
     * Raw ArrayList payload. apply passes it on unchecked, so its element types are never
     * verified.
     */
    public ViewStateCommand5(ArrayList balanceHistory) {
        super("set_balance_history_data", AddToEndSingleStrategy.class);
        this.actionId = 16;
        this.payload = balanceHistory;
    }

    public ViewStateCommand5(DriverPhoto driverPhoto) {
        super("setUserAvatar", AddToEndSingleStrategy.class);
        this.actionId = 17;
        this.payload = driverPhoto;
    }

    public ViewStateCommand5(String[] permissions) {
        // Ids 18, 19 and 20 all target RadarScreenView.
        super("request_permissions_access", AddToEndSingleStrategy.class);
        this.actionId = 18;
        this.payload = permissions;
    }

    public ViewStateCommand5(AuctionOrder auctionOrder) {
        super("set_order", AddToEndSingleStrategy.class);
        this.actionId = 19;
        this.payload = auctionOrder;
    }

    public ViewStateCommand5(ErrorMessage errorMessage) {
        super("showAcceleration2OfferDialog", OneExecutionStateStrategy.class);
        this.actionId = 20;
        this.payload = errorMessage;
    }

    public ViewStateCommand5(CountryPhoneCode countryPhoneCode) {
        super("setPhoneTemplate", AddToEndSingleStrategy.class);
        this.actionId = 21;
        this.payload = countryPhoneCode;
    }

    public ViewStateCommand5(OptionSelectionState optionSelectionState) {
        super("closeWithResult", AddToEndSingleStrategy.class);
        this.actionId = 22;
        this.payload = optionSelectionState;
    }

    public ViewStateCommand5(FilterType filterType) {
        // This is the last constructor. Its id 23 has no explicit case and is served by the
        // default branch in apply.
        super("set_page_selected", AddToEndSingleStrategy.class);
        this.actionId = 23;
        this.payload = filterType;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        // Every case casts the view first, so a view of the wrong interface fails with
        // ClassCastException before any method runs.
        switch (this.actionId) {
            case 0:
                ((SyncFieldsView) mvpView).syncFields((FieldState[]) this.payload);
                return;
            case 1:
                ((PresenterView) mvpView).showFile((File) this.payload);
                return;
            case 2:
                ((FastAddressesView) mvpView).selectTab((FastAddressTab) this.payload);
                return;
            case 3:
                ((TemplateView) mvpView).editTemplate((FavoriteTemplate) this.payload);
                return;
            case 4:
                ((AuctionFragmentView) mvpView).setCurrency((Country) this.payload);
                return;
            case 5:
                ((ReferenceTariffView) mvpView).showReferenceTariffOptions((ReferenceTariff) this.payload);
                return;
            // Ids 5 and 6 both target ReferenceTariffView, but 6 calls showTariffType, not a
            // method named after its tag.
            case 6:
                ((ReferenceTariffView) mvpView).showTariffType((OrderType) this.payload);
                return;
            // Id 7 uses SkipStrategy like id 1, so it reaches only the views attached when it is
            // issued.
            case 7:
                ((OrderScreenView) mvpView).showPaymentMethod((PaymentEditData) this.payload);
                return;
            case 8:
                ((OrderModeView) mvpView).setOrderMode((OrderMode) this.payload);
                return;
            case 9:
                ((OrderNoteView) mvpView).setSelectedOptions((SelectedOptions) this.payload);
                return;
            case 10:
                ((OrderPaymentView) mvpView).showPayment((SelectedPayments) this.payload);
                return;
            case 11:
                ((OrderTemplateView) mvpView).selectTimeOfArrival((OrderTime) this.payload);
                return;
            // Ids 12 and 13 share CalendarView: 12 carries a Calendar and 13 a CalendarHolder.
            case 12:
                ((CalendarView) mvpView).showCalendar((Calendar) this.payload);
                return;
            case 13:
                ((CalendarView) mvpView).setResult((CalendarHolder) this.payload);
                return;
            case 14:
                ((TariffView) mvpView).setFooterData((TariffInfo) this.payload);
                return;
            case 15:
                ((TariffView) mvpView).setPriceState((DemandInfo) this.payload);
                return;
            case 16:
                ((BalanceHistoryView) mvpView).setBalanceHistory((ArrayList) this.payload);
                return;
            case 17:
                ((ProfileView) mvpView).setUserAvatar((DriverPhoto) this.payload);
                return;
            case 18:
                ((RadarScreenView) mvpView).requestPermissions((String[]) this.payload);
                return;
            case 19:
                ((RadarScreenView) mvpView).setOrder((AuctionOrder) this.payload);
                return;
            case 20:
                ((RadarScreenView) mvpView).showAccelerationOfferDialog((ErrorMessage) this.payload);
                return;
            case 21:
                ((GetCodeView) mvpView).setPhoneTemplate((CountryPhoneCode) this.payload);
                return;
            case 22:
                ((SaveView) mvpView).closeWithResult((OptionSelectionState) this.payload);
                return;
            // Serves id 23, which only the FilterType constructor sets. A new constructor needs
            // its own case above; otherwise its command would be routed here and cast to
            // OptionView and FilterType.
            default:
                ((OptionView) mvpView).setPageSelected((FilterType) this.payload);
                return;
        }
    }
}
