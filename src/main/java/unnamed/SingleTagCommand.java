package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command for a view method without arguments. The view states name the method by kind;
 * the kinds are counted per view: BlackListView 0-5, OrderRatingView 0-8. OrdersHistoryViewState's kinds
 * 25-29 are not handled: that state is an older copy of the live OrdersHistoryViewState2.
 */
public final class SingleTagCommand extends ViewCommand {
    public final int kind;

    public SingleTagCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BlackListView) {
            BlackListView view = (BlackListView) mvpView;
            switch (kind) {
                case 0: view.clearMessage(); break;
                case 1: view.hideMessageBox(); break;
                case 2: view.showError(); break;
                case 3: view.showFullscreenProgress(); break;
                case 4: view.hideList(); break;
                default: view.showLoadingProgress(); break;
            }
        } else if (mvpView instanceof OrderRatingView) {
            OrderRatingView view = (OrderRatingView) mvpView;
            switch (kind) {
                case 0: view.setQuestionsVisibility(); break;
                case 1: view.showSendingProgress(); break;
                case 2: view.showChoiceRatingError(); break;
                case 3: view.showLoadingProgress(); break;
                case 4: view.showMessageBox(); break;
                case 5: view.hideOkButton(); break;
                case 6: view.enableOkButton(); break;
                case 7: view.hideQuestions(); break;
                default: view.hideSendingProgress(); break;
            }
        } else {
            throw new UnsupportedOperationException("SingleTagCommand kind " + kind + " for " + mvpView);
        }
    }
}
