/*
 * A Moxy command that replays showItemAt(promotion, position) on a ListMvpView.
 * AddToEndSingleTagStrategy keeps only the latest command tagged showItemAt in the view state.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by SitePromotionsViewState: kind names the view method, the values are
 * its arguments.
 */
public final class ItemAtCommand extends ViewCommand {
    public final int kind;
    public final Promotion value0;
    public final int value1;

    public ItemAtCommand(final Promotion value0, final int value1) {
        super("showItemAt", AddToEndSingleTagStrategy.class);
        // kind is fixed at -1, the only case that apply handles.
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof ListMvpView) {
            ListMvpView view = (ListMvpView) mvpView;
            switch (kind) {
                case -1: view.showItemAt(value0, value1); return;
            }
        }
        // Reached when the view is not a ListMvpView, so the command fails with an exception
        // instead of being dropped.
        throw new IllegalStateException("ItemAtCommand kind " + kind + " for " + mvpView);
    }
}
