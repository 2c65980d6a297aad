package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments. The kinds that MainActivityViewState build are not handled: that is older copies of
 * live view states.
 */
public final class MessageCommand extends ViewCommand {
    public final int kind;
    public final String value0;

    public MessageCommand(final String value0, final int kind) {
        super(tagFor(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 26: view.onMapTilesChanged(value0); return;
                case 27: view.setAutoDetails(value0); return;
                case 28: view.shareLink(value0); return;
                case 29: view.showNotificationText(value0); return;
            }
        }
        throw new IllegalStateException("MessageCommand kind " + kind + " for " + mvpView);
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 26: return "onMapTilesChanged";
            case 27: return "setAutoDetails";
            case 28: return "shareLink";
            case 29: return "showNotificationText";
            default: return "MessageCommand" + kind;
        }
    }
}
