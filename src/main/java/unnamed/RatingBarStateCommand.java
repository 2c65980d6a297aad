/*
 * A Moxy view command that replays a boolean onto an OrderRatingView. The constructor takes the
 * kind first and the flag second. Only kind 8 maps to a method, enableRatingBar. Other kinds, or
 * views that are not an OrderRatingView, throw in apply.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderRatingViewState: kind names the view method, the values are its
 * arguments.
 */
public final class RatingBarStateCommand extends ViewCommand {
    public final int kind;
    public final boolean value0;

    public RatingBarStateCommand(final int kind, final boolean value0) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                case 8: view.enableRatingBar(value0); return;
            }
        }
        throw new IllegalStateException("RatingBarStateCommand kind " + kind + " for " + mvpView);
    }

    /**
     * Unknown kinds still get a tag of their own: kind 3 gives "RatingBarStateCommand3". Two such
     * commands replace each other only when their kinds match.
     */
    private static String tagFor(int kind) {
        switch (kind) {
            case 8: return "enableRatingBar";
            default: return "RatingBarStateCommand" + kind;
        }
    }
}
