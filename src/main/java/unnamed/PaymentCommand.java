package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState build are not handled: that is older copies of
 * live view states.
 */
public final class PaymentCommand extends ViewCommand {
    public final int kind;
    public final ServiceType value0;
    public final String value1;
    public final Integer value2;

    public PaymentCommand(final ServiceType value0, final String value1, final Integer value2) {
        super("setOrderInTransit", AddToEndSingleTagStrategy.class);
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.setOrderInTransit(value0, value1, value2); return;
            }
        }
        throw new IllegalStateException("PaymentCommand kind " + kind + " for " + mvpView);
    }
}
