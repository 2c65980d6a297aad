/*
 * Records each call on the promotions list view as a Moxy command and forwards it to every
 * attached ListMvpView. Each method first passes its command to viewCommands.beforeApply, so the
 * command is stored under its strategy even when no view is attached and can be replayed to a view
 * that attaches later. Only when views exist does the method call them and then afterApply.
 * showItemAt, showMessage and showItems use their own command classes, while the other methods use
 * NamedViewCommand with an explicit tag and strategy.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class SitePromotionsViewState extends MvpViewState implements ListMvpView {
    @Override
    public final void showItemAt(Promotion promotion, int position) {
        ItemAtCommand command = new ItemAtCommand(promotion, position);
        this.viewCommands.beforeApply(command);
        // With no views attached, the method returns here: the command has been recorded, but
        // afterApply is not called.
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).showItemAt(promotion, position);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showMessage(String message) {
        StringViewCommand strViewCommand = new StringViewCommand(message, 5);
        this.viewCommands.beforeApply(strViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).showMessage(message);
        }
        this.viewCommands.afterApply(strViewCommand);
    }

    @Override
    public final void showEmpty() {
        // showEmpty and hideProgress share one tag under AddToEndSingleTag, so the later call
        // replaces the earlier one in the saved state.
        NamedViewCommand namedViewCommand = new NamedViewCommand(19, "SitePromotionsView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).showEmpty();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public final void hideProgress() {
        NamedViewCommand namedViewCommand = new NamedViewCommand(16, "SitePromotionsView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).hideProgress();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public final void hideMessage() {
        // hideMessage and showProgress share the "message_box" tag, so only the latest of the two is
        // kept for replay.
        NamedViewCommand namedViewCommand =
                new NamedViewCommand(17, "SitePromotionsView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).hideMessage();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public final void close() {
        // Under OneExecutionStateStrategy, close stays queued until a view receives it, and
        // afterApply then removes it, so it is delivered once rather than replayed.
        NamedViewCommand namedViewCommand = new NamedViewCommand(15, "close", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).close();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public final void showProgress() {
        NamedViewCommand namedViewCommand =
                new NamedViewCommand(18, "SitePromotionsView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).showProgress();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public final void showItems(List<Promotion> items) {
        MapViewCommand mapCommand = new MapViewCommand(5, items);
        this.viewCommands.beforeApply(mapCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext();) {
            ((ListMvpView) it.next()).showItems(items);
        }
        this.viewCommands.afterApply(mapCommand);
    }
}
