/*
 * Moxy view command carrying one long argument; kind picks the command tag, its state strategy and
 * the view method that apply invokes. Static helpers compute the tag and strategy because the
 * superclass constructor must run before kind is stored. For example, kind 4 yields the tag
 * OrderDetailsView_selection_timer with AddToEndSingleTagStrategy, and apply calls setOrderId on
 * an OrderScreenView.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ViewActionCommand extends ViewCommand {

    public final int kind;
    public final long argument;

    public ViewActionCommand(long param, int kind) {
        super(tagFor(kind), strategyFor(kind));
        this.kind = kind;
        this.argument = param;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each branch casts the view to a different interface, so the view must implement the one
        // that matches kind or a ClassCastException follows. Kind 7 and any other unlisted kind
        // reach showGooglePayNotice.
        switch (kind) {
            case 0: ((PresenterView) mvpView).showMaxFileSizeError(argument); break;
            case 1: ((FavoriteAddressesView) mvpView).onAddressDeleted(argument); break;
            case 2: ((AuctionFragmentView) mvpView).showOrderTracking(argument); break;
            // Kinds 2 and 3 share the showOrderTracking tag and strategy but target different view
            // types.
            case 3: ((HasDeadline) mvpView).showOrderTracking(argument); break;
            case 4: ((OrderScreenView) mvpView).setOrderId(argument); break;
            case 5: ((OrderScreenView) mvpView).setDeadline(argument); break;
            case 6: ((MapView) mvpView).setFakeAssignedTimerSec(argument); break;
            default: ((MapView) mvpView).showGooglePayNotice(argument); break;
        }
    }

    private static Class<? extends StateStrategy> strategyFor(int kind) {
        switch (kind) {
            case 0: return SkipStrategy.class;
            case 1: return AddToEndSingleStrategy.class;
            case 2: return OneExecutionStateStrategy.class;
            case 3: return OneExecutionStateStrategy.class;
            case 4: return AddToEndSingleTagStrategy.class;
            case 5: return OneExecutionStateStrategy.class;
            case 6: return AddToEndSingleStrategy.class;
            case 7: return OneExecutionStateStrategy.class;
            // Unlisted kinds get SkipStrategy, the same strategy as kind 0.
            default: return SkipStrategy.class;
        }
    }

    private static String tagFor(int kind) {
        switch (kind) {
            case 0: return "showMaxFileSizeError";
            case 1: return "on_address_deleted";
            case 2: return "showOrderTracking";
            case 3: return "showOrderTracking";
            case 4: return "OrderDetailsView_selection_timer";
            case 5: return "show_forgot_sth_dialog";
            case 6: return "set_fake_assigned_timer_sec";
            case 7: return "show_google_pay_notice";
            // Unlisted kinds get the same tag as kind 0.
            default: return "showMaxFileSizeError";
        }
    }
}
