package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that OrderViewState build are not handled: that is older copies of live view
 * states.
 */
public final class LongCommand extends ViewCommand {
    public final int kind;
    public final long value0;

    public LongCommand(final long value0, final int kind) {
        super(tagFor(kind), kind == 7 ? OneExecutionStateStrategy.class : AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 6: view.setFakeAssignedTime(value0); return;
                case 7: view.showAppDialog(value0); return;
            }
        }
        throw new IllegalStateException("LongCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 6: return "setFakeAssignedTime";
            case 7: return "showAppDialog";
            default: return "LongCommand" + kind;
        }
    }
}
