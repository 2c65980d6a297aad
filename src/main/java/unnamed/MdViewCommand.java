package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that MainActivityViewState build are not handled: that is older copies of
 * live view states.
 */
public final class MdViewCommand extends ViewCommand {
    public final int kind;
    public final GeoPoint2 value0;

    public MdViewCommand(final GeoPoint2 value0, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 3: view.animateMap(value0); return;
                case 4: view.showDriverFinishPoint(value0); return;
            }
        }
        throw new IllegalStateException("MdViewCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 3: return "animateMap";
            case 4: return "showDriverFinishPoint";
            default: return "MdViewCommand" + kind;
        }
    }
}
