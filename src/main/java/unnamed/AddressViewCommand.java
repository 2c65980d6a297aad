package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState build are not handled: that is older copies of
 * live view states.
 */
public final class AddressViewCommand extends ViewCommand {
    public final int kind;
    public final AccelerationPaymentOffer value0;

    public AddressViewCommand(final AccelerationPaymentOffer value0, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 1: view.showAddressTracking(value0); return;
            }
        }
        throw new IllegalStateException("AddressViewCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 1: return "showAddressTracking";
            default: return "AddressViewCommand" + kind;
        }
    }
}
