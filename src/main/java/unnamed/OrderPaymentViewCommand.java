/*
 * Packs an argument-free payment-screen view call as an integer kind, with a tag and strategy
 * chosen by the caller. One command class therefore serves every such call of the payment view
 * state, and apply maps the kind back to the BankCardView method.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view command shared by OrderPaymentViewState2: kind names the view method, the values are its
 * arguments.
 */
public final class OrderPaymentViewCommand extends ViewCommand {
    public final int kind;

    public OrderPaymentViewCommand(final int kind, final String tag, final Class<? extends StateStrategy> strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Kinds 16 to 25 each map to one BankCardView call. A view of another type, or any kind
        // outside that range, falls through to the exception, so an unknown command is never
        // dropped unnoticed.
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case 16: view.close(); return;
                case 17: view.goToAddBankCard(); return;
                case 18: view.goToAddBusinessCard(); return;
                case 19: view.goToPaymentSettings(); return;
                case 20: view.showOrderLoadingProgress(); return;
                case 21: view.showPaymentsPartiallyLoadedError(); return;
                case 22: view.showOrderTotalPrice(); return;
                case 23: view.showDeleteBankCardNetworkError(); return;
                case 24: view.showOrderLoadingProgressStart(); return;
                case 25: view.showPaymentsPartialLoadError(); return;
            }
        }
        throw new IllegalStateException("OrderPaymentViewCommand kind " + kind + " for " + mvpView);
    }
}
