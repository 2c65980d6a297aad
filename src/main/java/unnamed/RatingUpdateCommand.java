/*
 * A Moxy view command that replays an int and a long onto an OrderRatingView. The constructor
 * takes both values, then the kind. Kind 1 calls setOrderRating(value0, value1). Every other kind,
 * or a view that is not an OrderRatingView, ends in IllegalStateException.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderRatingViewState: kind names the view method, the values are its
 * arguments.
 */
public final class RatingUpdateCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final long value1;

    public RatingUpdateCommand(final int value0, final long value1, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                // The values are passed in the order they were stored, so a caller that swaps them
                // at construction swaps them here.
                case 1: view.setOrderRating(value0, value1); return;
            }
        }
        throw new IllegalStateException("RatingUpdateCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 1: return "setOrderRating";
            default: return "RatingUpdateCommand" + kind;
        }
    }
}
