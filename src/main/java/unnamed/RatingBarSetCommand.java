/*
 * A Moxy view command that replays a float onto an OrderRatingView. The constructor takes the
 * value first and the kind second. The kind chooses both the tag and the method that apply calls.
 * Only kind 0 has a method, setRating. Any other kind, or a view that is not an OrderRatingView,
 * throws.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderRatingViewState: kind names the view method, the values are its
 * arguments.
 */
public final class RatingBarSetCommand extends ViewCommand {
    public final int kind;
    public final float value0;

    public RatingBarSetCommand(final float value0, final int kind) {
        // Under AddToEndSingleTagStrategy a new command removes any queued command with the same
        // tag, so only the latest setRating is replayed.
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                case 0: view.setRating(value0); return;
            }
        }
        throw new IllegalStateException("RatingBarSetCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 0: return "setRating";
            default: return "RatingBarSetCommand" + kind;
        }
    }
}
