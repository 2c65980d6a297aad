package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command for a view method without arguments, named by kind: AuctionOrdersView 5-24,
 * BlackListView 25-29.
 */
public final class ListTagCommand extends ViewCommand {
    public final int kind;

    public ListTagCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (kind >= 25) {
            BlackListView view = (BlackListView) mvpView;
            switch (kind) {
                case 25: view.hideFullscreenProgress(); break;
                case 26: view.showList(); break;
                case 27: view.hideLoadingProgress(); break;
                case 28: view.showMessageBox(); break;
                default: view.showConnectionError(); break;
            }
            return;
        }
        AuctionOrdersView view = (AuctionOrdersView) mvpView;
        switch (kind) {
            case 5: view.showPaymentNotFound(); break;
            case 6: view.showPayError(); break;
            case 7: view.showSetPayDoneError(); break;
            case 8: view.showListVisibility(); break;
            case 9: view.showLoadingProgress(); break;
            case 10: view.showMessageBox(); break;
            case 11: view.showAuctionProgress(); break;
            case 12: view.moveToCurrentOrdersPage(); break;
            case 13: view.hidePaymentProgressDialog(); break;
            case 14: view.showPaymentProgressDialog(); break;
            case 15: view.showCancelConnectionError(); break;
            case 16: view.showEditPriceConnectionError(); break;
            case 17: view.showAuctionMessage(); break;
            case 18: view.showDriverBusyError(); break;
            case 19: view.showMessageBoxInfo(); break;
            case 20: view.showGetOfferConnectionError(); break;
            case 21: view.showAuctionListVisibility(); break;
            case 22: view.showAuctionLoadingProgress(); break;
            case 23: view.showSimpleError(); break;
            default: view.vibrateOnce(); break;
        }
    }
}
