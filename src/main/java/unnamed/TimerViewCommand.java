/*
 * Sends one showWaitingCard call, with its four arguments, to a RadarScreenView. The tag and
 * AddToEndSingleTagStrategy keep only the newest such command in the view state, so a reattached
 * view gets the latest waiting card once.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class TimerViewCommand extends ViewCommand {
    public final int kind;
    public final int value0;
    public final boolean value1;
    public final long value2;
    public final long value3;

    public TimerViewCommand(final int value0, final boolean value1, final long value2, final long value3) {
        super("showWaitingCard", AddToEndSingleTagStrategy.class);
        // The only constructor sets -1, the one kind that apply handles.
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case -1: view.showWaitingCard(value0, value1, value2, value3); return;
            }
        }
        // Thrown for any view that is not a RadarScreenView, or for any other kind.
        throw new IllegalStateException("TimerViewCommand kind " + kind + " for " + mvpView);
    }
}
