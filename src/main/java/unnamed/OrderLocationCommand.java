/*
 * Wraps a RadarScreenView.openDriverArrived call and its long, int and DriverProfile arguments as
 * a Moxy command tagged "openDriverArrived". Under AddToEndSingleTagStrategy a later call replaces
 * the queued one, so a re-attached view gets only the latest. The constructor fixes kind at -1.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class OrderLocationCommand extends ViewCommand {
    public final int kind;
    public final long value0;
    public final int value1;
    public final DriverProfile value2;

    public OrderLocationCommand(final long value0, final int value1, final DriverProfile value2) {
        super("openDriverArrived", AddToEndSingleTagStrategy.class);
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.openDriverArrived(value0, value1, value2); return;
            }
        }
        // Any other view type or kind ends in this exception.
        throw new IllegalStateException("OrderLocationCommand kind " + kind + " for " + mvpView);
    }
}
