/*
 * Carries one float argument to the RadarScreenView method picked by kind, and tags the command by
 * that method so the view state keeps only the latest value.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class FloatViewCommand extends ViewCommand {
    public final int kind;
    public final float value0;

    public FloatViewCommand(final float value0, final int kind) {
        // AddToEndSingleTagStrategy drops any queued command with the same tag, so each new
        // progress value replaces the last one.
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 1: view.setAnimationProgress(value0); return;
            }
        }
        // Reached for any view that is not a RadarScreenView and for any kind other than 1.
        throw new IllegalStateException("FloatViewCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 1: return "setAnimationProgress";
            default: return "FloatViewCommand" + kind;
        }
    }
}
