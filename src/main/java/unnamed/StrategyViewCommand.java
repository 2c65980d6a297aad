package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command shared by OrderRatingViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState build are not handled: that is older copies of
 * live view states.
 */
public final class StrategyViewCommand extends ViewCommand {
    public final int kind;

    public StrategyViewCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                case 26: view.callToAction(); return;
                case 27: view.hideLoadingProgress(); return;
                case 28: view.hideMessageBox(); return;
                case 29: view.showOkButton(); return;
            }
        }
        throw new IllegalStateException("StrategyViewCommand kind " + kind + " for " + mvpView);
    }
}
