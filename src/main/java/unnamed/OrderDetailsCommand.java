/*
 * Wraps the six arguments of RadarScreenView.showPaymentDialog as one Moxy command tagged
 * "showPaymentDialog". Under AddToEndSingleTagStrategy, a newer payment dialog command replaces
 * the queued one. The constructor always sets kind to -1, the only kind apply handles.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class OrderDetailsCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final int value1;
    public final int value2;
    public final long value3;
    public final PaymentType value4;
    public final boolean value5;

    public OrderDetailsCommand(final int value0, final int value1, final int value2, final long value3, final PaymentType value4, final boolean value5) {
        super("showPaymentDialog", AddToEndSingleTagStrategy.class);
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.showPaymentDialog(value0, value1, value2, value3, value4, value5); return;
            }
        }
        // Reached when the view is not a RadarScreenView or the kind has no case, so the command
        // fails loudly instead of doing nothing.
        throw new IllegalStateException("OrderDetailsCommand kind " + kind + " for " + mvpView);
    }
}
