package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command for a view method without arguments, named by kind: BlackListView 25-29.
 * AuctionOrdersViewState's kinds 5-24 are not handled: that state is an older copy of the live
 * AuctionOrdersViewState2.
 */
public final class ListTagCommand extends ViewCommand {
    public final int kind;

    public ListTagCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (kind >= 25) {
            BlackListView view = (BlackListView) mvpView;
            switch (kind) {
                case 25: view.hideFullscreenProgress(); break;
                case 26: view.showList(); break;
                case 27: view.hideLoadingProgress(); break;
                case 28: view.showMessageBox(); break;
                default: view.showConnectionError(); break;
            }
            return;
        }
        throw new UnsupportedOperationException("ListTagCommand kind " + kind + " for " + mvpView);
    }
}
