package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState, OrderPaymentViewState, OrderViewState build are
 * not handled: those are older copies of live view states.
 */
public final class TwoStringCommand extends ViewCommand {
    public final int kind;
    public final String value0;
    public final String value1;

    public TwoStringCommand(final String value0, final String value1, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 7: view.setOrderTaNames(value0, value1); return;
            }
        }
        throw new IllegalStateException("TwoStringCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 7: return "setOrderTaNames";
            default: return "TwoStringCommand" + kind;
        }
    }
}
