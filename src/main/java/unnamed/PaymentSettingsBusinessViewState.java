/*
 * Moxy view state for CardDeleteView. Every call becomes a command object that goes to
 * viewCommands.beforeApply, so its strategy can queue it, then to every attached view, and finally
 * to afterApply. When no view is attached the method returns right after beforeApply, so the
 * command stays queued and afterApply does not run; a view that attaches later has the queued
 * commands replayed. Commands that share a tag under AddToEndSingleTagStrategy replace each other,
 * so only the latest show or hide of each group waits for replay.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class PaymentSettingsBusinessViewState extends MvpViewState implements CardDeleteView {
    @Override // unnamed.CardDeleteView
    public final void showInfoMessage(String string) {
        ViewStateCommand4 viewStateCommand4 = new ViewStateCommand4(string, 12);
        this.viewCommands.beforeApply(viewStateCommand4);
        // With no view attached the method stops here, leaving the command recorded by beforeApply
        // and skipping afterApply.
        if (hasNotView()) {
            return;
        }
        // Views are called in the order in which the views collection iterates them.
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showInfoMessage(string);
        }
        // afterApply runs only after every view has been called, so the strategy updates the queue
        // once the command has actually been applied.
        this.viewCommands.afterApply(viewStateCommand4);
    }

    @Override // unnamed.CardDeleteView
    public final void openRequestBusinessForm() {
        // OneExecutionStateStrategy keeps the command only until it has been applied once, so the
        // form opens a single time, either now or on the next view attach.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(20, "open_request_business_form", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).openRequestBusinessForm();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void openAddBusinessCardActivity() {
        // Uses the same one-shot strategy as openRequestBusinessForm, under its own tag.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(19, "open_add_business_card_activity", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).openAddBusinessCardActivity();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showLoadingProgress() {
        // Shares the loading_progress tag with hideLoadingProgress, so each replaces the other in
        // the queue: a show followed by a hide leaves only the hide to replay.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(25, "PaymentSettingsBusinessView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showLoadingProgress();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showStatusMessage(String string, boolean cardDetails) {
        // Both arguments reach the command and every view unchanged.
        StringBooleanCommand stringBooleanCommand = new StringBooleanCommand(string, 1, cardDetails);
        this.viewCommands.beforeApply(stringBooleanCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showStatusMessage(string, cardDetails);
        }
        this.viewCommands.afterApply(stringBooleanCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void hideLoadingProgress() {
        // A hide applied after a queued show takes the tag's place, so reattached views stay
        // without a progress indicator.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(17, "PaymentSettingsBusinessView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).hideLoadingProgress();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showMessageBox() {
        // The message_box tag is shared by showMessageBox, hideMessageBox and hideMessageBoxes, so
        // only the latest of the three is kept for replay.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(18, "PaymentSettingsBusinessView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showMessageBox();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showDeletingCardProgress() {
        // Shares the deleting_card_progress tag with hideDeletingCardProgress, so a view attached
        // after deletion has finished sees only the hide.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(23, "PaymentSettingsBusinessView_deleting_card_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showDeletingCardProgress();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void hideMessageBox() {
        // Goes to the end of the queue under the message_box tag and displaces a pending show.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(22, "PaymentSettingsBusinessView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).hideMessageBox();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showBusinessCards(List list) {
        // The same list object is passed to every attached view.
        ListViewCommand listViewCommand = new ListViewCommand(24, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showBusinessCards(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void hideMessageBoxes() {
        // Uses the same message_box tag as hideMessageBox, so either of them replaces a pending
        // showMessageBox.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(24, "PaymentSettingsBusinessView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).hideMessageBoxes();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showCardDetails(Card cardDetails) {
        // The card object reaches every attached view as given.
        ShowCardDetailsCommand showCardDetailsCommand = new ShowCardDetailsCommand(1, cardDetails);
        this.viewCommands.beforeApply(showCardDetailsCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showCardDetails(cardDetails);
        }
        this.viewCommands.afterApply(showCardDetailsCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showDeleteCardConnectionError() {
        // A one-shot like the open commands, so the connection error is shown once rather than on
        // every attach; its tag is the method name.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(21, "showDeleteCardConnectionError", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showDeleteCardConnectionError();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void showCardsList() {
        // The cards_list tag belongs to this command alone, so repeated calls keep only the latest
        // one queued.
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(15, "PaymentSettingsBusinessView_cards_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).showCardsList();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }

    @Override // unnamed.CardDeleteView
    public final void hideDeletingCardProgress() {
        OrdersViewCommand ordersViewCommand = new OrdersViewCommand(16, "PaymentSettingsBusinessView_deleting_card_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(ordersViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((CardDeleteView) it.next()).hideDeletingCardProgress();
        }
        this.viewCommands.afterApply(ordersViewCommand);
    }
}
