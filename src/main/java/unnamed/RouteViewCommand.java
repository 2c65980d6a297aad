package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState, OrdersHistoryViewState build are not handled:
 * those are older copies of live view states.
 */
public final class RouteViewCommand extends ViewCommand {
    public final int kind;
    public final long value0;
    public final int value1;
    public final int value2;
    public final int value3;
    public final int value4;
    public final PaymentType value5;
    public final int value6;

    public RouteViewCommand(final long value0, final int value1, final int value2, final int value3, final int value4, final PaymentType value5, final int value6, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 2: view.showBoostOrder(value1, value2, value3, value4, value6, value0, value5); return;
            }
        }
        throw new IllegalStateException("RouteViewCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 2: return "showBoostOrder";
            default: return "RouteViewCommand" + kind;
        }
    }
}
