/*
 * Carries one boolean to a view setter chosen by kind. The constructor derives the command's tag
 * from the kind, and apply checks the view's interface first, then the kind. The strategy keeps
 * only the last command for each tag, so a view that attaches later gets only the newest value of
 * each setter.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by BlackListViewState, OrderPaymentViewState2, RadarViewState: kind names
 * the view method, the values are its arguments. The kinds that OrderViewState build are not
 * handled: that is older copies of live view states.
 */
public final class BooleanCommand extends ViewCommand {
    public final int kind;
    public final boolean value0;

    public BooleanCommand(final int kind, final boolean value0) {
        // The tag groups calls of one setter. Kinds 1 and 6 both map to setRefreshing.
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 5: view.setButtonEnabled(value0); return;
                case 6: view.setRefreshing(value0); return;
                case 7: view.setVisible(value0); return;
            }
        }
        if (mvpView instanceof BlackListView) {
            BlackListView view = (BlackListView) mvpView;
            switch (kind) {
                case 1: view.setRefreshing(value0); return;
            }
        }
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 11: view.setMapTouchable(value0); return;
                case 12: view.setMenuVisible(value0); return;
            }
        }
        // Reached when the view is none of the three types, or when its type has no case for the
        // kind. For example, kind 1 on a view that is only a BankCardView.
        throw new IllegalStateException("BooleanCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 1: return "setRefreshing";
            case 5: return "setButtonEnabled";
            case 6: return "setRefreshing";
            case 7: return "setVisible";
            case 11: return "setMapTouchable";
            case 12: return "setMenuVisible";
            // Kinds without a setter name still get a separate tag for each kind, so they never
            // replace one another.
            default: return "BooleanCommand" + kind;
        }
    }
}
