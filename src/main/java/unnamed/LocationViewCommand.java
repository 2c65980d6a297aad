package unnamed;

import android.location.Location;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that MainActivityViewState build are not handled: that is older copies of
 * live view states.
 */
public final class LocationViewCommand extends ViewCommand {
    public final int kind;
    public final Location value0;

    public LocationViewCommand(final Location value0, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 2: view.updateCurrentLocation(value0); return;
            }
        }
        throw new IllegalStateException("LocationViewCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 2: return "updateCurrentLocation";
            default: return "LocationViewCommand" + kind;
        }
    }
}
