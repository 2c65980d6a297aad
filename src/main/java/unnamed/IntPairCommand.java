package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderPaymentViewState2, RadarViewState: kind names the view method,
 * the values are its arguments. The kinds that MainActivityViewState, OrderDetailsViewState,
 * OrderViewState build are not handled: those are older copies of live view states.
 */
public final class IntPairCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final int value1;

    public IntPairCommand(final int value0, final int value1, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 4: view.setSelection(value0, value1); return;
            }
        }
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 6: view.setDistanceTexts(value0, value1); return;
            }
        }
        throw new IllegalStateException("IntPairCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 4: return "setSelection";
            case 6: return "setDistanceTexts";
            default: return "IntPairCommand" + kind;
        }
    }
}
