/*
 * Moxy view state for CardManageView. Every override records a command through
 * viewCommands.beforeApply and returns at once if no view is attached, so the command can be
 * replayed on attach. Otherwise it forwards the call to each attached view and then calls
 * afterApply. Commands come from TagCommand2, OrdersViewCommand, ViewStateCommand4 and
 * ListViewCommand. Several pairs of methods using TagCommand2 and OrdersViewCommand reuse one tag
 * string, so under AddToEndSingleTagStrategy they replace each other in the queue.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class PaymentSettingsCardsViewState extends MvpViewState<CardManageView> implements CardManageView {
    @Override
    public final void openAddBankCardActivity() {
        // This command is one-execution: it is delivered once and then removed. If called while no
        // view is attached, it waits in the queue for the next view.
        TagCommand2 tagCommand2 = new TagCommand2(1, "open_add_bank_card_activity", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        // Returning here skips afterApply as well as the views, which leaves the command queued.
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.openAddBankCardActivity();
        }
        // afterApply comes last, after every view has had the call. For one-execution commands,
        // this step removes them from the queue.
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void setBottomText(String str) {
        // ViewStateCommand4 serves setBottomText, setMessage and setCardsText with 13, 14 and 15,
        // and that number is all that separates them.
        ViewStateCommand4 viewStateCommand4 = new ViewStateCommand4(str, 13);
        this.viewCommands.beforeApply(viewStateCommand4);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.setBottomText(str);
        }
        this.viewCommands.afterApply(viewStateCommand4);
    }

    @Override
    public final void showBanksLogo() {
        // This tag is shared with showBanksLogoBy's OrdersViewCommand 26, so only the later of the
        // two calls survives in the queue.
        TagCommand2 tagCommand2 = new TagCommand2(3, "PaymentSettingsCardsView_bottom_banks_logo_by", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showBanksLogo();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void showCardsLoadingProgress() {
        // This command has the same tag as showCardsLoadingProgressAlt's command 29, so a later
        // call to either one drops the queued one.
        TagCommand2 tagCommand2 = new TagCommand2(7, "PaymentSettingsCardsView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showCardsLoadingProgress();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void showCardsLoadingProgressAlt() {
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(29, "PaymentSettingsCardsView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showCardsLoadingProgressAlt();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override
    public final void showMessageBox() {
        // showMessageBox, hideMessageBox and hideMessageBoxAlt all use the message_box tag, so the
        // queue holds only the last of them.
        TagCommand2 tagCommand2 = new TagCommand2(0, "PaymentSettingsCardsView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showMessageBox();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void showDeletingCardProgress() {
        // This method is paired by tag with showDeletingCardProgressAlt's command 28, and only the
        // more recent of the two is replayed.
        TagCommand2 tagCommand2 = new TagCommand2(5, "PaymentSettingsCardsView_deleting_card_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showDeletingCardProgress();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void setCardsText(String str) {
        ViewStateCommand4 viewStateCommand4 = new ViewStateCommand4(str, 15);
        this.viewCommands.beforeApply(viewStateCommand4);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.setCardsText(str);
        }
        this.viewCommands.afterApply(viewStateCommand4);
    }

    @Override
    public final void showBanksLogoBy() {
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(26, "PaymentSettingsCardsView_bottom_banks_logo_by", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showBanksLogoBy();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override
    public final void hideMessageBox() {
        // For example, calling showMessageBox and then hideMessageBox while no view is attached
        // leaves only command 4 queued, so the view starts with the box hidden.
        TagCommand2 tagCommand2 = new TagCommand2(4, "PaymentSettingsCardsView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.hideMessageBox();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void showCardsList(List list) {
        // ListViewCommand takes a number and the list but no tag, so its strategy is fixed in that
        // class. By contrast, the tag for showCardsListAlt's command is set here.
        ListViewCommand listViewCommand = new ListViewCommand(25, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showCardsList(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override
    public final void setMessage(String str) {
        ViewStateCommand4 viewStateCommand4 = new ViewStateCommand4(str, 14);
        this.viewCommands.beforeApply(viewStateCommand4);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.setMessage(str);
        }
        this.viewCommands.afterApply(viewStateCommand4);
    }

    @Override
    public final void hideMessageBoxAlt() {
        // hideMessageBoxAlt uses 6 where hideMessageBox uses 4. Either one replaces a queued
        // showMessageBox by tag.
        TagCommand2 tagCommand2 = new TagCommand2(6, "PaymentSettingsCardsView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.hideMessageBoxAlt();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void showDeleteCardNetworkError() {
        // Because errors are one-execution, a reattached view does not see the same error again
        // once it has been shown.
        TagCommand2 tagCommand2 = new TagCommand2(2, "showDeleteCardNetworkError", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(tagCommand2);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showDeleteCardNetworkError();
        }
        this.viewCommands.afterApply(tagCommand2);
    }

    @Override
    public final void showCardsListAlt() {
        // No other command in this class uses the cards_list tag, so repeated calls keep only the
        // latest.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(27, "PaymentSettingsCardsView_cards_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showCardsListAlt();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override
    public final void showDeletingCardProgressAlt() {
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(28, "PaymentSettingsCardsView_deleting_card_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (CardManageView cardManageView : this.views) {
            cardManageView.showDeletingCardProgressAlt();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }
}
