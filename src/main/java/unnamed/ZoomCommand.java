/*
 * Holds one deferred moveMap call and its two arguments so the Moxy view state can replay it on a
 * RadarScreenView; apply dispatches on kind.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class ZoomCommand extends ViewCommand {
    public final int kind;
    public final float value0;
    public final GeoPoint2 value1;

    public ZoomCommand(final float value0, final GeoPoint2 value1) {
        // AddToEndSingleTagStrategy keeps only the newest "moveMap" command queued, so a
        // reattached view replays just the last camera move.
        super("moveMap", AddToEndSingleTagStrategy.class);
        // The constructor only sets -1, which is the single case apply handles.
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.moveMap(value0, value1); return;
            }
        }
        // Reached for a view that isn't a RadarScreenView or a kind with no case.
        throw new IllegalStateException("ZoomCommand kind " + kind + " for " + mvpView);
    }
}
