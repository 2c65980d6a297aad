package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderPaymentViewState2: kind names the view method, the values are its
 * arguments. The kinds that OrderViewState build are not handled: that is older copies of live view
 * states.
 */
public final class StringCommand extends ViewCommand {
    public final int kind;
    public final String value0;

    public StringCommand(final String value0, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 9: view.setSubtitle(value0); return;
                case 10: view.setTitle(value0); return;
                case 11: view.showText(value0); return;
            }
        }
        throw new IllegalStateException("StringCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 9: return "setSubtitle";
            case 10: return "setTitle";
            case 11: return "showText";
            default: return "StringCommand" + kind;
        }
    }
}
