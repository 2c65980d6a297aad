package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command shared by SitePromotionsViewState: kind names the view method, the values are
 * its arguments. The kinds that MainActivityViewState, OrderDetailsViewState, OrderViewState2 build
 * are not handled: those are older copies of live view states.
 */
public final class NamedViewCommand extends ViewCommand {
    public final int kind;

    public NamedViewCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof ListMvpView) {
            ListMvpView view = (ListMvpView) mvpView;
            switch (kind) {
                case 15: view.close(); return;
                case 16: view.hideProgress(); return;
                case 17: view.hideMessage(); return;
                case 18: view.showProgress(); return;
                case 19: view.showEmpty(); return;
            }
        }
        throw new IllegalStateException("NamedViewCommand kind " + kind + " for " + mvpView);
    }
}
