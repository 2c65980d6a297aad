/*
 * Carries one RadarScreenView call through Moxy's view state: the constructor turns kind into the
 * command's tag, and apply replays the call on the attached view.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class IconCommand extends ViewCommand {
    public final int kind;
    public final ViewBuilderHolder value0;

    public IconCommand(final int kind, final ViewBuilderHolder value0) {
        // Under AddToEndSingleTagStrategy a new command drops earlier ones with the same tag, so
        // only the latest handleStatus is kept for replay.
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 2: view.handleStatus(value0); return;
            }
        }
        throw new IllegalStateException("IconCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 2: return "handleStatus";
            default: return "IconCommand" + kind;
        }
    }
}
