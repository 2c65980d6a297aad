/*
 * Records one single-argument call to a Moxy view for replay. The constructor's parameter type
 * selects the method name, the strategy and a kind code, and apply casts value0 back and calls
 * that method. Kind 100 is for BankCardView, and kinds 101 to 103 are for RadarScreenView.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view command shared by OrderPaymentViewState2, RadarViewState: kind names the view method,
 * the values are its arguments.
 */
public final class ValueViewCommand extends ViewCommand {
    public final int kind;
    public final Object value0;

    public ValueViewCommand(final SelectedPayments value0) {
        super("showOrder", AddToEndSingleTagStrategy.class);
        this.kind = 100;
        this.value0 = value0;
    }

    public ValueViewCommand(final String[] value0) {
        super("requestPermissions", AddToEndSingleTagStrategy.class);
        this.kind = 101;
        this.value0 = value0;
    }

    public ValueViewCommand(final ErrorMessage value0) {
        // The acceleration offer dialog uses OneExecutionStateStrategy, so it is shown once and
        // not replayed on reattach.
        super("showAccelerationOfferDialog", OneExecutionStateStrategy.class);
        this.kind = 102;
        this.value0 = value0;
    }

    public ValueViewCommand(final AuctionOrder value0) {
        super("setOrder", AddToEndSingleTagStrategy.class);
        this.kind = 103;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 100: view.showOrder((SelectedPayments) value0); return;
            }
        }
        // A view of neither type, or a kind with no case for the view's type, reaches the
        // exception below.
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 101: view.requestPermissions((String[]) value0); return;
                case 102: view.showAccelerationOfferDialog((ErrorMessage) value0); return;
                case 103: view.setOrder((AuctionOrder) value0); return;
            }
        }
        throw new IllegalStateException("ValueViewCommand kind " + kind + " for " + mvpView);
    }
}
