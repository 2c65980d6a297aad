/*
 * Records one two-argument call to a Moxy view so the view state can replay it. Each constructor
 * picks the view method's name, its strategy and a kind code from 100 to 104, and apply dispatches
 * on that code. Both values are stored as Object and cast back in apply to the types that
 * constructor took. Kind 100 goes to BankCardView, and kinds 101 to 104 go to RadarScreenView.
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
public final class ValuePairViewCommand extends ViewCommand {
    /**
     * Set only by the constructors; apply's switch must list the same code under the view type
     * that owns the method.
     */
    public final int kind;
    public final Object value0;
    public final Object value1;

    public ValuePairViewCommand(final PaymentInfo value0, final PaymentInfo value1) {
        super("showRange", AddToEndSingleTagStrategy.class);
        this.kind = 100;
        this.value0 = value0;
        this.value1 = value1;
    }

    public ValuePairViewCommand(final TgfOrder value0, final OrderSource value1) {
        super("openOrderIsAccepted", AddToEndSingleTagStrategy.class);
        this.kind = 101;
        this.value0 = value0;
        this.value1 = value1;
    }

    public ValuePairViewCommand(final RouteMarker value0, final OrderSource value1) {
        super("setRadarState", AddToEndSingleTagStrategy.class);
        this.kind = 102;
        this.value0 = value0;
        this.value1 = value1;
    }

    public ValuePairViewCommand(final Integer value0, final String value1) {
        super("setOrderAssigned", AddToEndSingleTagStrategy.class);
        this.kind = 103;
        this.value0 = value0;
        this.value1 = value1;
    }

    public ValuePairViewCommand(final AuctionOrderEntity value0, final DriverProfile value1) {
        // OneExecutionStateStrategy runs the confirm screen once and does not replay it to a view
        // that reattaches, unlike the tag strategy of the other kinds.
        super("openAuctionDriverConfirm", OneExecutionStateStrategy.class);
        this.kind = 104;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // A kind with no case under the view's type falls through both checks to the exception,
        // e.g. kind 101 given to a view that is only a BankCardView.
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 100: view.showRange((PaymentInfo) value0, (PaymentInfo) value1); return;
            }
        }
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 101: view.openOrderIsAccepted((TgfOrder) value0, (OrderSource) value1); return;
                case 102: view.setRadarState((RouteMarker) value0, (OrderSource) value1); return;
                case 103: view.setOrderAssigned((Integer) value0, (String) value1); return;
                case 104: view.openAuctionDriverConfirm((AuctionOrderEntity) value0, (DriverProfile) value1); return;
            }
        }
        throw new IllegalStateException("ValuePairViewCommand kind " + kind + " for " + mvpView);
    }
}
