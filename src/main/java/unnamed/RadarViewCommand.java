/*
 * Records one call on the radar screen's view so Moxy's view state can replay it. apply switches
 * on kind to pick one of 28 argument-free RadarScreenView methods, numbered 0 to 27. The tag and
 * strategy go to ViewCommand, which decides how the command is kept and replayed for a view that
 * attaches later.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command shared by RadarViewState: kind names the view method, the values are its
 * arguments.
 */
public final class RadarViewCommand extends ViewCommand {
    /**
     * Set once in the constructor and must match a case in apply. For example, 7 replays
     * setCurrentLocationArMode.
     */
    public final int kind;

    public RadarViewCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // A view that is not a RadarScreenView, or a kind outside 0 to 27, falls through to the
        // exception below. A new view method therefore needs its own case here with a fresh
        // number.
        if (mvpView instanceof RadarScreenView) {
            RadarScreenView view = (RadarScreenView) mvpView;
            switch (kind) {
                case 0: view.showCreateOrderTemplateProgress(); return;
                case 1: view.hideMapOverlay(); return;
                case 2: view.hideProgress(); return;
                case 3: view.hideCard(); return;
                case 4: view.hideAuctionCard(); return;
                case 5: view.clearCars(); return;
                case 6: view.removeRoute(); return;
                case 7: view.setCurrentLocationArMode(); return;
                case 8: view.setCurrentLocationDefaultMode(); return;
                case 9: view.showDriverLoadingError(); return;
                case 10: view.showDriverLoadingProgress(); return;
                case 11: view.openArCarTracking(); return;
                case 12: view.showDriverDeafMuteDialog(); return;
                case 13: view.showNoticeToast(); return;
                case 14: view.showOrderCompletedDialog(); return;
                case 15: view.showOrderNotFoundError(); return;
                case 16: view.collapseSheet(); return;
                case 17: view.showLoadingProgress(); return;
                case 18: view.showEnterEmailDialog(); return;
                case 19: view.showOrderTemplateCreatedNotice(); return;
                case 20: view.openMainScreen(); return;
                case 21: view.showOrderTimer(); return;
                case 22: view.performHaptic(); return;
                case 23: view.setCarTrackingMode(); return;
                case 24: view.hideDriverCardAnimated(); return;
                case 25: view.disableZoomTemporarily(); return;
                case 26: view.showRouteTracking(); return;
                case 27: view.restoreRouteTracking(); return;
            }
        }
        // Reached only on such a mismatch. The message names both the kind and the view.
        throw new IllegalStateException("RadarViewCommand kind " + kind + " for " + mvpView);
    }
}
