/*
 * Queues one setDriverData call for the radar screen under the tag setDriverData with
 * AddToEndSingleTagStrategy, so only the latest such call is kept for replay. apply casts the view
 * and dispatches on kind.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class OrderViewCommand extends ViewCommand {
    public final int kind;
    public final Long value0;
    public final int value1;
    public final DriverProfile value2;
    public final boolean value3;
    public final boolean value4;

    public OrderViewCommand(final Long value0, final int value1, final DriverProfile value2, final boolean value3, final boolean value4) {
        super("setDriverData", AddToEndSingleTagStrategy.class);
        // The only constructor sets kind to -1, which is the case apply sends to setDriverData.
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.setDriverData(value0, value1, value2, value3, value4); return;
            }
        }
        // A view that is not a RadarScreenView, or a kind with no case, ends in an
        // IllegalStateException that names both.
        throw new IllegalStateException("OrderViewCommand kind " + kind + " for " + mvpView);
    }
}
