/*
 * Moxy command that replays openCarClassUp on a radar screen view with the two ints and the string
 * it was built with.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class CarRouteCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final int value1;
    public final String value2;

    public CarRouteCommand(final int value0, final int value1, final String value2) {
        // Under AddToEndSingleTagStrategy, a new command tagged "openCarClassUp" replaces any
        // queued one with that tag, so a reattached view opens the screen once, with the latest
        // values.
        super("openCarClassUp", AddToEndSingleTagStrategy.class);
        // The constructor always sets kind to -1, the one case apply handles.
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
                case -1: view.openCarClassUp(value0, value1, value2); return;
            }
        }
        // A view that is not a RadarScreenView reaches this throw.
        throw new IllegalStateException("CarRouteCommand kind " + kind + " for " + mvpView);
    }
}
