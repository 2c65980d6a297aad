package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that MainActivityViewState, OrderDetailsViewState, OrderPaymentViewState
 * build are not handled: those are older copies of live view states.
 */
public final class OpenOrderScreenCommand extends ViewCommand {
    public final int kind;
    public final TgfOrder value0;

    public OpenOrderScreenCommand(final TgfOrder value0, final int kind) {
        super(tagFor(kind), OneExecutionStateStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 8: view.openCancelOrder(value0); return;
                case 9: view.openOrderDetails(value0); return;
            }
        }
        throw new IllegalStateException("OpenOrderScreenCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 8: return "openCancelOrder";
            case 9: return "openOrderDetails";
            default: return "OrderCommand2" + kind;
        }
    }
}
