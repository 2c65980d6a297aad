/*
 * Moxy view state for FavoriteAddressesView. Each method wraps its call and arguments in a command
 * and lets viewCommands.beforeApply queue it under that command's strategy. If any views are
 * attached, it then forwards the call to each of them before calling afterApply. Moxy replays the
 * queued commands to a view that attaches later, so the strategies decide which screen state
 * survives. Returning early when no view is attached skips afterApply, leaving the queue exactly
 * as beforeApply left it.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommands;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class FavoriteAddressesViewState extends MvpViewState<FavoriteAddressesView> implements FavoriteAddressesView {
    @Override // unnamed.FavoriteAddressesView
    public final void showMessageBox() {
        ViewCommands viewCommands = this.viewCommands;
        // Uses AddToEndSingleTagStrategy under the tag "FavoriteAddressesView_message_box"; Moxy
        // drops earlier queued commands with that tag. hideMessageBox and showMessageBoxOnce share
        // the tag, so only the last of the three is replayed.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(29, "FavoriteAddressesView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showMessageBox();
        }
        // afterApply runs only once at least one view has received the call, which lets a one-shot
        // strategy keep a command for a view not yet attached.
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showAddresses(List list) {
        ViewCommands viewCommands = this.viewCommands;
        ListViewCommand listViewCommand = new ListViewCommand(6, list);
        viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showAddresses(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showMessage(String str) {
        ViewCommands viewCommands = this.viewCommands;
        ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 15);
        viewCommands.beforeApply(viewActionCommand2);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showMessage(str);
        }
        this.viewCommands.afterApply(viewActionCommand2);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showDeleteAddressError() {
        ViewCommands viewCommands = this.viewCommands;
        // Unlike its neighbours, this uses AddToEndSingleStrategy, which in Moxy removes earlier
        // queued commands of the same command class rather than those with the same tag.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(28, "show_delete_address_error", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showDeleteAddressError();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showAddress(AddressEntity addressEntity) {
        ViewCommands viewCommands = this.viewCommands;
        ModelViewCommand modelViewCommand = new ModelViewCommand(1, addressEntity);
        viewCommands.beforeApply(modelViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showAddress(addressEntity);
        }
        this.viewCommands.afterApply(modelViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void hideMessageBox() {
        ViewCommands viewCommands = this.viewCommands;
        // Shares the message-box tag with showMessageBox, so queuing a hide replaces a pending
        // show and a view attached afterwards does not see the box.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(23, "FavoriteAddressesView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.hideMessageBox();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void setListVisibility() {
        ViewCommands viewCommands = this.viewCommands;
        // Paired with setListVisibilityOnce through the tag
        // "FavoriteAddressesView_list_visibility", so whichever was called last is the one
        // replayed.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(22, "FavoriteAddressesView_list_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.setListVisibility();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showMessageBoxOnce() {
        ViewCommands viewCommands = this.viewCommands;
        // An IndexedViewCommand under the same message-box tag and strategy as showMessageBox, so
        // the two variants replace each other in the queue.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(1, "FavoriteAddressesView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(indexedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showMessageBoxOnce();
        }
        this.viewCommands.afterApply(indexedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void setListVisibilityOnce() {
        ViewCommands viewCommands = this.viewCommands;
        // Queued under the same tag and strategy as setListVisibility, so it is also replayed to
        // views that attach later until another command with that tag replaces it.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(2, "FavoriteAddressesView_list_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(indexedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.setListVisibilityOnce();
        }
        this.viewCommands.afterApply(indexedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showAddressConnectionError() {
        ViewCommands viewCommands = this.viewCommands;
        // Has a tag of its own, so it replaces only an earlier queued connection error and stays
        // queued alongside the message-box, list and progress commands.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(20, "FavoriteAddressesView_add_address_connection_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showAddressConnectionError();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showProgress() {
        ViewCommands viewCommands = this.viewCommands;
        // Shares the "FavoriteAddressesView_progress" tag with showProgressOnce, so at most one of
        // the two stays queued.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(24, "FavoriteAddressesView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showProgress();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override
    public final void showError() {
        ViewCommands viewCommands = this.viewCommands;
        // OneExecutionStateStrategy keeps the command queued only until afterApply removes it. An
        // error raised with no view attached waits for the next view and is shown once; an error
        // already shown to a view is not replayed.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(0, "show_error", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(indexedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showError();
        }
        this.viewCommands.afterApply(indexedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void selectAddress(long id) {
        ViewCommands viewCommands = this.viewCommands;
        ViewActionCommand viewActionCommand = new ViewActionCommand(id, 1);
        viewCommands.beforeApply(viewActionCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.selectAddress(id);
        }
        this.viewCommands.afterApply(viewActionCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showSavingProgress() {
        ViewCommands viewCommands = this.viewCommands;
        // Shares its tag with showSavingProgressOnce and is kept apart from the plain progress
        // tag, so a saving indicator and a progress command can be queued at the same time.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(25, "FavoriteAddressesView_saving_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showSavingProgress();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showSavingProgressOnce() {
        ViewCommands viewCommands = this.viewCommands;
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(4, "FavoriteAddressesView_saving_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(indexedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showSavingProgressOnce();
        }
        this.viewCommands.afterApply(indexedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showProgressOnce() {
        ViewCommands viewCommands = this.viewCommands;
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(3, "FavoriteAddressesView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(indexedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showProgressOnce();
        }
        this.viewCommands.afterApply(indexedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showAddButton() {
        ViewCommands viewCommands = this.viewCommands;
        // Shares "FavoriteAddressesView_add_button" with hideAddButton, so the later of show and
        // hide decides the replayed button state.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(21, "FavoriteAddressesView_add_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showAddButton();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void hideAddButton() {
        ViewCommands viewCommands = this.viewCommands;
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(27, "FavoriteAddressesView_add_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.hideAddButton();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }

    @Override // unnamed.FavoriteAddressesView
    public final void showSetAddressNameDialog() {
        ViewCommands viewCommands = this.viewCommands;
        // With AddToEndSingleTagStrategy under its own tag, a dialog request stays queued after it
        // is applied and is replayed to each view that attaches while it remains queued.
        TaggedViewCommand taggedViewCommand = new TaggedViewCommand(26, "FavoriteAddressesView_set_address_name_dialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(taggedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (FavoriteAddressesView favoriteAddressesView : this.views) {
            favoriteAddressesView.showSetAddressNameDialog();
        }
        this.viewCommands.afterApply(taggedViewCommand);
    }
}
