/*
 * Moxy view state for the favorite-addresses screen. Each view method wraps its call in a command
 * and lets viewCommands.beforeApply record it under the command's strategy. If any views are
 * attached, it then calls the same method on each view and finishes with afterApply. With no view
 * attached, the method returns right after beforeApply, so the recorded command waits for views
 * that attach later. Methods sharing a tag under AddToEndSingleTagStrategy replace one another's
 * recorded command.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class FavoriteAddressesViewState2 extends MvpViewState implements FavoriteAddressesView {

    @Override
    public final void showMessageBox() {
        // Shares the FavoriteAddressesView_message_box tag with hideMessageBox, so only whichever
        // of the two ran last stays recorded.
        IndexedViewCommand command = new IndexedViewCommand(12, "FavoriteAddressesView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        // Returning here keeps the command that beforeApply recorded and skips afterApply.
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            // Attached views get the call directly; views that attach later get it through the
            // recorded command.
            view.showMessageBox();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDeleteError() {
        // The show_delete_address_error tag is used by this method alone.
        IndexedViewCommand command = new IndexedViewCommand(11, "show_delete_address_error", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.showDeleteError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showAddress(FavoriteTemplate address) {
        // The address is handed both to the command and to each attached view.
        ViewStateCommand5 command = new ViewStateCommand5(address);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.showAddress(address);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        // Same tag as showMessageBox. For example, showMessageBox followed by hideMessageBox
        // leaves only the hide command under that tag.
        IndexedViewCommand command = new IndexedViewCommand(8, "FavoriteAddressesView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.hideMessageBox();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // Uses its own close tag, which no other method here shares.
        IndexedViewCommand command = new IndexedViewCommand(5, "close", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.close();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setListVisible() {
        // setListVisible and hideListVisible share the list_visibility tag, so the most recent
        // call decides what a newly attached view receives.
        IndexedViewCommand command = new IndexedViewCommand(7, "FavoriteAddressesView_list_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.setListVisible();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showAddButton() {
        // Three methods share the add_button tag: showAddButton, hideAddButton and
        // enableAddButton. After show then enable, only enable remains recorded, so a newly
        // attached view gets enableAddButton without a preceding showAddButton.
        IndexedViewCommand command = new IndexedViewCommand(13, "FavoriteAddressesView_add_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.showAddButton();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideListVisible() {
        IndexedViewCommand command = new IndexedViewCommand(14, "FavoriteAddressesView_list_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.hideListVisible();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showMessage(String message) {
        // The message string is passed unchanged to the command and to every attached view.
        ViewActionCommand2 command = new ViewActionCommand2(message, 16);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.showMessage(message);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showProgress() {
        // Shares the progress tag with hideProgress. After showProgress then hideProgress, only
        // hideProgress remains recorded, so a view attaching later does not get showProgress.
        IndexedViewCommand command = new IndexedViewCommand(9, "FavoriteAddressesView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.showProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showList(List list) {
        // The list is passed to ListViewCommand and to every attached view.
        ListViewCommand command = new ListViewCommand(7, list);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.showList(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideProgress() {
        // Replaces any recorded showProgress under the shared progress tag.
        IndexedViewCommand command = new IndexedViewCommand(15, "FavoriteAddressesView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.hideProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideAddButton() {
        // Replaces whichever add_button command was recorded before it.
        IndexedViewCommand command = new IndexedViewCommand(6, "FavoriteAddressesView_add_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.hideAddButton();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void enableAddButton() {
        // Same add_button tag as showAddButton and hideAddButton, so only the latest of the three
        // is kept.
        IndexedViewCommand command = new IndexedViewCommand(10, "FavoriteAddressesView_add_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            FavoriteAddressesView view = (FavoriteAddressesView) iterator.next();
            view.enableAddButton();
        }
        this.viewCommands.afterApply(command);
    }
}
