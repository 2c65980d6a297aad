/*
 * Carries one string to a Moxy view, with commandType deciding the command's tag, its state
 * strategy and which view method apply calls. The constructor derives tag and strategy through
 * static helpers because both must reach the superclass before any field is set. Types 17 to 22
 * target PromoCodeView and 23 to 28 PromoCodeSheetView, using the same six tags in the same order.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ViewActionCommand2 extends ViewCommand {

    /**
     * Must match the view passed to apply: each case casts the view to one interface, so a command
     * sent to a different view throws ClassCastException.
     */
    public final int commandType;
    public final String message;

    public ViewActionCommand2(String message, int commandType) {
        super(tagFor(commandType), strategyFor(commandType));
        this.commandType = commandType;
        this.message = message;
    }


    /**
     * Types 0 and 2 have no case and share the default tag showError, while each pair from 17/23
     * to 22/28 shares a tag, so 18 and 24 both use showConnectionError.
     */
    private static String tagFor(int commandType) {
        switch (commandType) {
            case 1:
                return "showErrorWithCallButton";
            case 3:
                return "AuctionOrdersView_PayError";
            case 4:
                return "AuctionOrdersView_SetPayDoneError";
            case 5:
                return "delete_item";
            case 6:
                return "show_error";
            case 7:
                return "copy_to_clipboard";
            case 8:
                return "ChatView_translate_state";
            case 9:
                return "ChatView_setup_chat";
            case 10:
                return "set_selected_card_id";
            case 11:
                return "FastAddressesView_not_found_message";
            case 12:
                return "setEta";
            case 13:
                return "setSeatsCount";
            case 14:
                return "setTotalPrice";
            case 15:
                return "FavoriteAddressesView_set_address_name_dialog";
            case 16:
                return "on_template_removed";
            case 17:
            case 23:
                return "showAskQuestionDialog";
            case 18:
            case 24:
                return "showConnectionError";
            case 19:
            case 25:
                return "showDefaultError";
            case 20:
            case 26:
                return "showPaymentLimitError";
            case 21:
            case 27:
                return "showPromoExpiredToast";
            case 22:
            case 28:
                return "showToast";
            case 29:
                return "show_add_address_error";
            default:
                return "showError";
        }
    }

    /**
     * In Moxy, SkipStrategy does not keep the command in the view state, OneExecutionStateStrategy
     * drops it after it reaches a view once, AddToEndSingleStrategy removes an earlier command of
     * the same kind, and AddToEndSingleTagStrategy removes an earlier command with the same tag.
     */
    private static Class<? extends StateStrategy> strategyFor(int commandType){
        switch (commandType){
            case 1:
                return SkipStrategy.class;
            case 2:
                return OneExecutionStateStrategy.class;
            // Type 3, for example, gets tag AuctionOrdersView_PayError with
            // AddToEndSingleTagStrategy, so a newer pay error replaces the one kept for the view,
            // and apply calls showPayError.
            case 3:
            case 4:
                return AddToEndSingleTagStrategy.class;
            case 5:
            case 6:
            case 7:
                return SkipStrategy.class;
            case 8:
            case 9:
                return AddToEndSingleTagStrategy.class;
            case 10:
                return AddToEndSingleStrategy.class;
            case 11:
                return AddToEndSingleTagStrategy.class;
            case 12:
            case 13:
            case 14:
                return AddToEndSingleStrategy.class;
            case 15:
                return AddToEndSingleTagStrategy.class;
            case 16:
                return AddToEndSingleStrategy.class;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // The twelve promo-code commands are dropped after reaching a view once.
                return OneExecutionStateStrategy.class;
            case 29:
                return SkipStrategy.class;
            // Type 0 and every value above 29 or below 0 default to SkipStrategy, so they reach
            // only views attached when they are issued.
            default:
                return SkipStrategy.class;
        }
    }





    @Override
    public final void apply(MvpView view) {
        switch (this.commandType) {
            case 0:
                ((ViewAlpha) view).showText(this.message);
                return;
            case 1:
                ((ViewAlpha) view).showErrorWithCallButton(this.message);
                return;
            // Type 2 calls showMessage yet carries the default showError tag, and it is the only
            // single-run type outside the promo-code range.
            case 2:
                ((AuctionOrdersView) view).showMessage(this.message);
                return;
            case 3:
                ((AuctionOrdersView) view).showPayError(this.message);
                return;
            case 4:
                ((AuctionOrdersView) view).showPayDoneError(this.message);
                return;
            case 5:
                ((ViewBeta) view).deleteItem(this.message);
                return;
            case 6:
                ((ViewGamma) view).showErrorMessage(this.message);
                return;
            case 7:
                ((ChatView) view).copyToClipboard(this.message);
                return;
            case 8:
                ((ChatView) view).setTranslationLang(this.message);
                return;
            case 9:
                ((ChatView) view).initDriverChat(this.message);
                return;
            case 10:
                ((CardSelectionView) view).setSelectedCardId(this.message);
                return;
            case 11:
                ((FastAddressesView) view).showNotFoundMessage(this.message);
                return;
            case 12:
                ((BookingSummaryView) view).setEta(this.message);
                return;
            case 13:
                ((BookingSummaryView) view).setSeatsCount(this.message);
                return;
            case 14:
                ((BookingSummaryView) view).setTotalPrice(this.message);
                return;
            case 15:
                ((FavoriteAddressesView) view).showSetAddressNameDialog(this.message);
                return;
            case 16:
                ((ViewDelta) view).onTemplateRemoved(this.message);
                return;
            case 17:
                ((PromoCodeView) view).showAskQuestionDialog(this.message);
                return;
            case 18:
                ((PromoCodeView) view).showConnectionError(this.message);
                return;
            case 19:
                ((PromoCodeView) view).showDefaultError(this.message);
                return;
            case 20:
                ((PromoCodeView) view).showPaymentLimitError(this.message);
                return;
            case 21:
                ((PromoCodeView) view).showPromoExpiredToast(this.message);
                return;
            case 22:
                ((PromoCodeView) view).showToast(this.message);
                return;
            case 23:
                ((PromoCodeSheetView) view).showAskQuestionDialog(this.message);
                return;
            case 24:
                ((PromoCodeSheetView) view).showConnectionError(this.message);
                return;
            case 25:
                ((PromoCodeSheetView) view).showDefaultError(this.message);
                return;
            case 26:
                ((PromoCodeSheetView) view).showPaymentLimitError(this.message);
                return;
            case 27:
                ((PromoCodeSheetView) view).showPromoExpiredToast(this.message);
                return;
            case 28:
                ((PromoCodeSheetView) view).showToast(this.message);
                return;
            // Reached by 29 and by every value above 29 or below 0, so those need a ViewEpsilon
            // view even though only 29 is tagged show_add_address_error.
            default:
                ((ViewEpsilon) view).showAddAddressError(this.message);
                return;
        }
    }
}
