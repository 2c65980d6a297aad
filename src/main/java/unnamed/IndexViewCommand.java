/*
 * Carries one int-argument call to a BankCardView or RadarScreenView through Moxy's view state.
 * tagFor gives each kind its method name as the tag, and apply checks the view's type before the
 * kind, so a kind runs only on the view type it is listed under.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderPaymentViewState2, RadarViewState: kind names the view method,
 * the values are its arguments. The kinds that AuctionOrdersViewState, MainActivityViewState,
 * OrderDetailsViewState build are not handled: those are older copies of live view states.
 */
public final class IndexViewCommand extends ViewCommand {
    public final int kind;
    public final int value0;

    public IndexViewCommand(final int value0, final int kind) {
        // Each tag keeps only its latest command for replay under AddToEndSingleTagStrategy. Kinds
        // 8 and 19 share the tag setCounter.
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 7: view.setIndex(value0); return;
                case 8: view.setCounter(value0); return;
            }
        }
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 16: view.showToastCode(value0); return;
                case 17: view.showToastRes(value0); return;
                case 18: view.updateRouteMarkerIcon(value0); return;
                case 19: view.setCounter(value0); return;
            }
        }
        // Reached by any kind not listed for the view's type. For example, kind 16 on a view that
        // is only a BankCardView falls through that switch and fails the RadarScreenView check.
        throw new IllegalStateException("IndexViewCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 7: return "setIndex";
            case 8: return "setCounter";
            case 16: return "showToastCode";
            case 17: return "showToastRes";
            case 18: return "updateRouteMarkerIcon";
            case 19: return "setCounter";
            default: return "IndexViewCommand" + kind;
        }
    }
}
