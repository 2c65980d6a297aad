/*
 * Carries one setOrderOptions call with its vehicle type and two flags, so the options view state
 * can queue and replay it. apply casts the attached view to OrderOptionsView and repeats the call.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy view command for OrderOptionsView.setOrderOptions (the service row). */
public final class OrderOptionsCommand extends ViewCommand {
    public final VehicleType vehicleType;
    public final boolean first;
    public final boolean second;

    public OrderOptionsCommand(final VehicleType vehicleType, final boolean first, final boolean second) {
        // AddToEndSingleStrategy keeps only the newest such command in the queue, so a reattached
        // view gets the last service row.
        super("setOrderOptions", AddToEndSingleStrategy.class);
        this.vehicleType = vehicleType;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((OrderOptionsView) mvpView).setOrderOptions(vehicleType, first, second);
    }
}
