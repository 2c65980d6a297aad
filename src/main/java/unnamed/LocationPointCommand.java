/*
 * Records one camera move for the radar screen and replays it on a RadarScreenView by passing the
 * stored point, long and float to animateCameraTo.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class LocationPointCommand extends ViewCommand {
    public final int kind;
    public final GeoPoint2 value0;
    public final long value1;
    public final float value2;

    public LocationPointCommand(final GeoPoint2 value0, final long value1, final float value2) {
        // Under AddToEndSingleTagStrategy a newer command with the tag "animateCameraTo" replaces
        // the queued one, so a view that attaches later replays only the last camera move.
        super("animateCameraTo", AddToEndSingleTagStrategy.class);
        // The only constructor sets kind -1, the one case apply handles.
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
                case -1: view.animateCameraTo(value0, value1, value2); return;
            }
        }
        // Any other view type or kind throws.
        throw new IllegalStateException("LocationPointCommand kind " + kind + " for " + mvpView);
    }
}
