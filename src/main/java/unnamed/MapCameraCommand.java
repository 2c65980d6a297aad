/*
 * Carries one moveCarMarker call for a radar view inside Moxy's command queue: the constructor
 * stores the seven arguments, and apply passes them on unchanged. Its tag, moveCarMarker under
 * AddToEndSingleTagStrategy, means a newer call replaces the stored one. A view attaching later
 * therefore gets only the last call's values.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class MapCameraCommand extends ViewCommand {
    /**
     * The only constructor sets this to -1, the one case apply handles.
     */
    public final int kind;
    public final GeoPoint2 value0;
    public final GeoPoint2 value1;
    public final float value2;
    public final int value3;
    public final int value4;
    public final ServiceType value5;
    public final long value6;

    public MapCameraCommand(final GeoPoint2 value0, final GeoPoint2 value1, final float value2, final int value3, final int value4, final ServiceType value5, final long value6) {
        super("moveCarMarker", AddToEndSingleTagStrategy.class);
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.moveCarMarker(value0, value1, value2, value3, value4, value5, value6); return;
            }
        }
        // Reached for a view that is not a RadarScreenView, or for any other kind.
        throw new IllegalStateException("MapCameraCommand kind " + kind + " for " + mvpView);
    }
}
