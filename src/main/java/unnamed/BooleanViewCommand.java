package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view command for a boolean setter, named by kind. Kind 4 is OrderOptionsView.setEnabled;
 * the kinds of AuthViewState (18 to 20) and OrderViewState2 (29) are not handled: those states are
 * older copies.
 */
public final class BooleanViewCommand extends ViewCommand {
    public final int kind;
    public final boolean value;

    public BooleanViewCommand(final int kind, final boolean value) {
        super(kind == 4 ? "setEnabled" : "BooleanViewCommand" + kind, AddToEndSingleStrategy.class);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (kind == 4) {
            ((OrderOptionsView) mvpView).setEnabled(value);
        } else {
            throw new UnsupportedOperationException("BooleanViewCommand kind " + kind);
        }
    }
}
