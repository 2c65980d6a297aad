/*
 * A Moxy view command that carries an int command type and one boolean. On apply it casts the
 * target view to the interface tied to that type and calls the matching setter with the boolean.
 * The constructor takes the command's tag and state strategy from two parallel lists, using the
 * same index for both. The int constants, both lists and the switch in apply must therefore stay
 * in step. Moxy's view state uses the strategy to decide how the command is kept and replayed to
 * views that attach later.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ViewStateCommand extends ViewCommand {
    /**
     * Selects both the list index used in the constructor and the branch in apply. It is stored
     * without clamping, so an out-of-range value still reaches the default branch even though its
     * tag came from index 0.
     */
    public final int commandType;
    /**
     * The only argument passed to whichever setter apply picks. Its meaning (visible, enabled,
     * loading, selected) depends on the branch.
     */
    public final boolean enabled;

    public ViewStateCommand(final int commandType, final boolean enabled) {
        // Both lookups use the same index, so COMMANDS and COMMANDS_STRATEGIES must have equal
        // length and matching order. Otherwise a valid index for one list could throw or pair a
        // tag with the wrong strategy.
        super(COMMANDS.get(commandIndex(commandType)), COMMANDS_STRATEGIES.get(commandIndex(commandType)));
        this.commandType = commandType;
        this.enabled = enabled;
    }

    // Unknown command types fall back to the first command's tag and strategy.
    private static int commandIndex(final int commandType) {
        // The bound is COMMANDS.size(), which is 22, so indices 0 to 21 are kept. For example, 21
        // keeps its own tag "setSaveButtonEnabled", while -1 or 22 map to index 0.
        return commandType >= 0 && commandType < COMMANDS.size() ? commandType : SET_EDIT_DELIVERY_OPTION_SELECTED;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each case casts the view to one specific interface. A command must only be applied to a
        // view that implements the interface its type expects, or the cast throws
        // ClassCastException.
        switch (commandType) {
            case SET_EDIT_DELIVERY_OPTION_SELECTED: {
                OrderDeliveryView view = (OrderDeliveryView) mvpView;
                view.setDoorToDoorOptionSelected(enabled);
                break;
            }
            case SET_EDIT_DOOR_TO_DOOR_ENABLED: {
                OrderDeliveryView view = (OrderDeliveryView) mvpView;
                view.setDoorToDoorSwitchEnabled(enabled);
                break;
            }
            case SET_EDIT_DOOR_TO_DOOR_VISIBLE: {
                OrderDeliveryView view = (OrderDeliveryView) mvpView;
                view.setDoorToDoorSwitchVisibility(enabled);
                break;
            }
            case SUBMIT_ENABLED: {
                OrderScreenView view = (OrderScreenView) mvpView;
                view.disableOrderViews(enabled);
                break;
            }
            case SHOWS_PROGRESS: {
                OrderNoteView view = (OrderNoteView) mvpView;
                view.setLoadingProgressVisible(enabled);
                break;
            }
            case SET_EDIT_PAYMENTS_MESSAGE_VISIBLE: {
                OrderPaymentView view = (OrderPaymentView) mvpView;
                view.setNoPaymentsMessageVisible(enabled);
                break;
            }
            case SET_EDIT_PAYMENTS_PROGRESS_VISIBLE: {
                OrderPaymentView view = (OrderPaymentView) mvpView;
                view.setSplitPriceEnabled(enabled);
                break;
            }
            case SET_EDIT_SPLIT_PRICE_VISIBLE: {
                OrderPaymentView view = (OrderPaymentView) mvpView;
                view.setSplitPriceVisible(enabled);
                break;
            }
            case SET_ADD_CARDS_MESSAGE_VISIBLE: {
                NoPaymentsView view = (NoPaymentsView) mvpView;
                view.hideQuestionsParent(enabled);
                break;
            }
            case SUBMIT_CURRENCY_ENABLED: {
                CurrencyView view = (CurrencyView) mvpView;
                view.setSelectCurrencyEnabled(enabled);
                break;
            }
            case SHOW_OPTIONS_BUTTON: {
                MapView4 view = (MapView4) mvpView;
                view.setSaveButtonEnabled(enabled);
                break;
            }
            case SHOW_PROGRESS_BAR: {
                RadarScreenView view = (RadarScreenView) mvpView;
                view.setMapTouchable(enabled);
                break;
            }
            case SHOW_MAIN_TITLE: {
                RadarScreenView view = (RadarScreenView) mvpView;
                view.setMenuVisible(enabled);
                break;
            }
            case SHOW_PROGRESS: {
                SendCodeView view = (SendCodeView) mvpView;
                view.setLoading(enabled);
                break;
            }
            case SHOW_GET_CODE_BUTTON_PROGRESS: {
                SendCodeView view = (SendCodeView) mvpView;
                view.setInputsLoading(enabled);
                break;
            }
            case SEND_CODE_BUTTON_ENABLED: {
                SendCodeView view = (SendCodeView) mvpView;
                view.setResendEnabled(enabled);
                break;
            }
            case SHOW_SEND_AGAIN_PROGRESS: {
                SendCodeView view = (SendCodeView) mvpView;
                view.setResendButtonLoading(enabled);
                break;
            }
            case SHOW_CODE_INPUT_ERROR: {
                SendCodeView view = (SendCodeView) mvpView;
                view.showInputError(enabled);
                break;
            }
            case SHOWS_PROGRESS_DIALOG: {
                GetCodeView view = (GetCodeView) mvpView;
                view.setLoading(enabled);
                break;
            }
            case SET_GET_CODE_PROGRESS_VISIBLE: {
                GetCodeView view = (GetCodeView) mvpView;
                view.setLoading2(enabled);
                break;
            }
            case SHOW_KNOW_CODE_BUTTON: {
                GetCodeView view = (GetCodeView) mvpView;
                view.setPasswordButtonVisible(enabled);
                break;
            }
            // Reached for type 21, which has no named constant, and for any value outside 0 to 20.
            // In every one of these cases the view is cast to SaveView.
            default: {
                SaveView view = (SaveView) mvpView;
                view.setSaveButtonEnabled(enabled);
                break;
            }
        }
    }

    /**
     * Each value is a position in COMMANDS and COMMANDS_STRATEGIES and a case in apply. Adding a
     * command means adding a constant, an entry in both lists at the same position and a case in
     * the switch.
     */
    private static final int SET_EDIT_DELIVERY_OPTION_SELECTED = 0;
    private static final int SET_EDIT_DOOR_TO_DOOR_ENABLED = 1;
    private static final int SET_EDIT_DOOR_TO_DOOR_VISIBLE = 2;
    private static final int SUBMIT_ENABLED = 3;
    private static final int SHOWS_PROGRESS = 4;
    private static final int SET_EDIT_PAYMENTS_MESSAGE_VISIBLE = 5;
    private static final int SET_EDIT_PAYMENTS_PROGRESS_VISIBLE = 6;
    private static final int SET_EDIT_SPLIT_PRICE_VISIBLE = 7;
    private static final int SET_ADD_CARDS_MESSAGE_VISIBLE = 8;
    private static final int SUBMIT_CURRENCY_ENABLED = 9;
    private static final int SHOW_OPTIONS_BUTTON = 10;
    private static final int SHOW_PROGRESS_BAR = 11;
    private static final int SHOW_MAIN_TITLE = 12;
    private static final int SHOW_PROGRESS = 13;
    private static final int SHOW_GET_CODE_BUTTON_PROGRESS = 14;
    private static final int SEND_CODE_BUTTON_ENABLED = 15;
    private static final int SHOW_SEND_AGAIN_PROGRESS = 16;
    private static final int SHOW_CODE_INPUT_ERROR = 17;
    private static final int SHOWS_PROGRESS_DIALOG = 18;
    private static final int SET_GET_CODE_PROGRESS_VISIBLE = 19;
    private static final int SHOW_KNOW_CODE_BUTTON = 20;

    /**
     * The entry at position i is the Moxy tag for command type i. Positions 13 and 18 hold the
     * same string, so the tag alone does not tell those two types apart.
     */
    private static final List<String> COMMANDS = Collections.unmodifiableList(
            Arrays.asList(
                    "setDoorToDoorOptionSelected",
                    "setDoorToDoorSwitchEnabled",
                    "setDoorToDoorSwitchVisibility",
                    "setEditProgressVisible",
                    "setLoadingProgressVisible",
                    "setNoPaymentsMessageVisible",
                    "setSplitPriceEnabled",
                    "setSplitPriceVisible",
                    "hide_questions_parent",
                    "set_select_currency_enabled",
                    "set_save_btn_enabled",
                    "set_map_touch_enabled",
                    "set_toolbar_menu_enabled",
                    "setCaptchaDialogProgressVisible",
                    "setEnterButtonProgressVisible",
                    "setSendAgainButtonEnabled",
                    "setSendAgainButtonProgressVisible",
                    "shakeCodeInputOnce",
                    "setCaptchaDialogProgressVisible",
                    "setGetCodeProgressVisible",
                    "setKnowCodeButtonVisible",
                    "setSaveButtonEnabled"
            )
    );

    /**
     * Parallel to COMMANDS. Only position 17 uses SkipStrategy, so that command is applied to
     * attached views but not kept for replay. Every other position uses AddToEndSingleStrategy.
     */
    private static final List<Class<? extends StateStrategy>> COMMANDS_STRATEGIES = Collections.unmodifiableList(
            Arrays.asList(
                    AddToEndSingleStrategy.class,                 // setDoorToDoorOptionSelected(boolean)
                    AddToEndSingleStrategy.class,                 // setDoorToDoorSwitchEnabled(boolean)
                    AddToEndSingleStrategy.class,                 // setDoorToDoorSwitchVisibility(boolean)
                    AddToEndSingleStrategy.class,                 // setEditProgressVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setLoadingProgressVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setNoPaymentsMessageVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setSplitPriceEnabled(boolean)
                    AddToEndSingleStrategy.class,                 // setSplitPriceVisible(boolean)
                    AddToEndSingleStrategy.class,                 // hide_questions_parent(boolean)
                    AddToEndSingleStrategy.class,                 // set_select_currency_enabled(boolean)
                    AddToEndSingleStrategy.class,                 // set_save_btn_enabled(boolean)
                    AddToEndSingleStrategy.class,                 // set_map_touch_enabled(boolean)
                    AddToEndSingleStrategy.class,                 // set_toolbar_menu_enabled(boolean)
                    AddToEndSingleStrategy.class,                 // setCaptchaDialogProgressVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setEnterButtonProgressVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setSendAgainButtonEnabled(boolean)
                    AddToEndSingleStrategy.class,                 // setSendAgainButtonProgressVisible(boolean)
                    SkipStrategy.class,                           // shakeCodeInputOnce(boolean)
                    AddToEndSingleStrategy.class,                 // setCaptchaDialogProgressVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setGetCodeProgressVisible(boolean)
                    AddToEndSingleStrategy.class,                 // setKnowCodeButtonVisible(boolean)
                    AddToEndSingleStrategy.class                  // setSaveButtonEnabled(boolean)
            )
    );
}
