/*
 * Records one setRatingResult call, with its success flag, nullable order id and rating. The
 * rating view state can then queue it and replay it to an OrderRatingView when apply runs.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderRatingViewState: kind names the view method, the values are its
 * arguments.
 */
public final class OrderRatingStateCommand extends ViewCommand {
    public final int kind;
    public final boolean value0;
    public final Long value1;
    public final float value2;

    public OrderRatingStateCommand(final boolean value0, final Long value1, final float value2) {
        super("setRatingResult", AddToEndSingleTagStrategy.class);
        // The only constructor fixes kind at -1, so apply can reach just the setRatingResult
        // branch. The tag strategy keeps only the newest rating result for replay.
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                case -1: view.setRatingResult(value0, value1, value2); return;
            }
        }
        throw new IllegalStateException("OrderRatingStateCommand kind " + kind + " for " + mvpView);
    }
}
