package unnamed;

import java.util.List;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by BlackListViewState, OrderRatingViewState: kind names the view method,
 * the values are its arguments. The kinds that OrderViewState build are not handled: that is older
 * copies of live view states.
 */
public final class ListCommand extends ViewCommand {
    public final int kind;
    public final List value0;

    public ListCommand(final int kind, final List value0) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BlackListView) {
            BlackListView view = (BlackListView) mvpView;
            switch (kind) {
                case 1: view.showItems(value0); return;
            }
        }
        if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                case 21: view.showQuestions(value0); return;
            }
        }
        throw new IllegalStateException("ListCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 1: return "showItems";
            case 21: return "showQuestions";
            default: return "ListCommand" + kind;
        }
    }
}
