package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderPaymentViewState, OrderViewState build are not handled: those are
 * older copies of live view states.
 */
public final class IntStringCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final String value1;

    public IntStringCommand(final int value0, final String value1) {
        super("setSearchState", AddToEndSingleTagStrategy.class);
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.setSearchState(value0, value1); return;
            }
        }
        throw new IllegalStateException("IntStringCommand kind " + kind + " for " + mvpView);
    }
}
