package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState build are not handled: that is older copies of
 * live view states.
 */
public final class OrderPickupCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final int value1;
    public final long value2;
    public final PaymentType value3;
    public final boolean value4;

    public OrderPickupCommand(final int value0, final int value1, final int kind, final long value2, final PaymentType value3, final boolean value4) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 1: view.showPaymentMethodDialog(value2, value0, value3, value1, value4); return;
            }
        }
        throw new IllegalStateException("OrderPickupCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 1: return "showPaymentMethodDialog";
            default: return "OrderPickupCommand" + kind;
        }
    }
}
