package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command for a view method without arguments, named by kind. Kinds 8 to 15 are
 * OrderOptionsView's; FavoriteAddressesViewState's kinds 20 to 29 are not handled: that state is an
 * older copy of the live FavoriteAddressesMvpViewState.
 */
public final class TaggedViewCommand extends ViewCommand {
    public final int kind;

    public TaggedViewCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (kind) {
            case 8: ((OrderOptionsView) mvpView).showOrderOptionsAnotherPassenger(); break;
            case 9: ((OrderOptionsView) mvpView).close(); break;
            case 10: ((OrderOptionsView) mvpView).showMessageBox(); break;
            case 11: ((OrderOptionsView) mvpView).showMessageBoxAgain(); break;
            case 12: ((OrderOptionsView) mvpView).showOrderMessageBox(); break;
            case 13: ((OrderOptionsView) mvpView).showOptionIncompatibleWithTariff(); break;
            case 14: ((OrderOptionsView) mvpView).showAnimalsTransportationWarning(); break;
            case 15: ((OrderOptionsView) mvpView).showEnterPlateTextDialog(); break;
            default: throw new UnsupportedOperationException("TaggedViewCommand kind " + kind);
        }
    }
}
