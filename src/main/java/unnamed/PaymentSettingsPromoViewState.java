/*
 * Records each MapView4 call as a Moxy view command and forwards it to every attached view. Each
 * method builds a command and passes it to viewCommands.beforeApply so the queue's strategy can
 * store it. It returns early when no view is attached; otherwise it calls the same method on each
 * view and then calls afterApply. Stored commands are replayed to views that attach later.
 * AddToEndSingleTag commands that share a tag replace one another, and OneExecution commands are
 * dropped once delivered.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class PaymentSettingsPromoViewState extends MvpViewState implements MapView4 {

    @Override
    public final void setContentVisible(boolean z) {
        ZawgViewCommandSetVisibility viewCommand = new ZawgViewCommandSetVisibility(10, z);
        this.viewCommands.beforeApply(viewCommand);

        // Returning here skips afterApply, so the command stays queued as beforeApply left it
        // until a view attaches and receives it.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the call, in the iteration order of views.
        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).setContentVisible(z);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    @Override
    public final void hideSaveButton() {
        // Shares the save_btn tag with showSaveButton, so only whichever of the two ran last is
        // kept for replay.
        TagCommand2 tagCommand = new TagCommand2(26, "PaymentSettingsPromoView_save_btn", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).hideSaveButton();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void showAddConnectionError() {
        // One-execution strategy: once afterApply runs, the error is removed and is not shown
        // again to a view that attaches later.
        TagCommand2 tagCommand = new TagCommand2(27, "show_add_connection_error", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showAddConnectionError();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void showLoadingProgress() {
        // Shares its tag with hideLoadingProgress; for example, show followed by hide leaves only
        // the hide command queued.
        EmptyTaggedCommand emptyTaggedCommand = new EmptyTaggedCommand(2, "PaymentSettingsPromoView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(emptyTaggedCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showLoadingProgress();
        }

        this.viewCommands.afterApply(emptyTaggedCommand);
    }

    @Override
    public final void hideLoadingProgress() {
        TagCommand2 tagCommand = new TagCommand2(24, "PaymentSettingsPromoView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).hideLoadingProgress();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void showMessage(String text) {
        // The text is stored in the command, so a view attaching later is replayed the same
        // message.
        ViewStateCommand4 viewCommand = new ViewStateCommand4(text, 17);
        this.viewCommands.beforeApply(viewCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showMessage(text);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    @Override
    public final void hideMessageBox() {
        // Shares the message_box tag with showMessageBox and showEmptyMessageBox, so the latest of
        // the three replaces the others.
        TagCommand2 tagCommand = new TagCommand2(25, "PaymentSettingsPromoView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).hideMessageBox();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void close() {
        // One-execution strategy: after delivery, a newly attached view is not closed again by
        // replay.
        TagCommand2 tagCommand = new TagCommand2(21, "close", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).close();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void hideList() {
        // Shares the list_visibility tag with showList, so the queue keeps only the latest
        // visibility change.
        TagCommand2 tagCommand = new TagCommand2(23, "PaymentSettingsPromoView_list_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).hideList();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void showSaveButton() {
        // Replaces any queued hideSaveButton command because both use the same tag.
        EmptyTaggedCommand emptyTaggedCommand = new EmptyTaggedCommand(3, "PaymentSettingsPromoView_save_btn", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(emptyTaggedCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showSaveButton();
        }

        this.viewCommands.afterApply(emptyTaggedCommand);
    }

    @Override
    public final void showList() {
        EmptyTaggedCommand emptyTaggedCommand = new EmptyTaggedCommand(1, "PaymentSettingsPromoView_list_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(emptyTaggedCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showList();
        }

        this.viewCommands.afterApply(emptyTaggedCommand);
    }

    @Override
    public final void showMessageBox() {
        // Replaces any queued hideMessageBox or showEmptyMessageBox command that has the same tag.
        EmptyTaggedCommand emptyTaggedCommand = new EmptyTaggedCommand(0, "PaymentSettingsPromoView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(emptyTaggedCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showMessageBox();
        }

        this.viewCommands.afterApply(emptyTaggedCommand);
    }

    @Override
    public final void setItems(List items) {
        // Each view receives the same list object that was passed to the command's constructor.
        ListViewCommand viewCommand = new ListViewCommand(28, items);
        this.viewCommands.beforeApply(viewCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).setItems(items);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    @Override
    public final void showEmptyMessageBox() {
        // Uses the same message_box tag as showMessageBox, so showing the empty box replaces a
        // queued show or hide of the message box.
        TagCommand2 tagCommand = new TagCommand2(29, "PaymentSettingsPromoView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showEmptyMessageBox();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void showAddingProgress() {
        // Shares the adding_progress tag with hideAddingProgress, so the latest of the pair is
        // what gets replayed.
        TagCommand2 tagCommand = new TagCommand2(28, "PaymentSettingsPromoView_adding_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showAddingProgress();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void hideAddingProgress() {
        TagCommand2 tagCommand = new TagCommand2(22, "PaymentSettingsPromoView_adding_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(tagCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).hideAddingProgress();
        }

        this.viewCommands.afterApply(tagCommand);
    }

    @Override
    public final void showError(String text) {
        // The error text is captured in the command in the same way as showMessage, so replay
        // repeats the text.
        ViewStateCommand4 viewCommand = new ViewStateCommand4(text, 18);
        this.viewCommands.beforeApply(viewCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            ((MapView4) it.next()).showError(text);
        }

        this.viewCommands.afterApply(viewCommand);
    }
}
