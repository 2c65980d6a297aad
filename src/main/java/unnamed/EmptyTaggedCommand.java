package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that PaymentSettingsPromoViewState build are not handled: that is older
 * copies of live view states.
 */
public final class EmptyTaggedCommand extends ViewCommand {
    public final int kind;

    public EmptyTaggedCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 21: view.callOperator(); return;
                case 22: view.pulseCarMarker(); return;
                case 23: view.removeCarMarker(); return;
                case 24: view.close(); return;
                case 25: view.showPayError(); return;
                case 26: view.showPayDoneError(); return;
                case 27: view.showDriverCardSheet(); return;
                case 28: view.hideDriverCardPlaceholder(); return;
                case 29: view.hideLicenseCarClassUp(); return;
            }
        }
        throw new IllegalStateException("EmptyTaggedCommand kind " + kind + " for " + mvpView);
    }
}
