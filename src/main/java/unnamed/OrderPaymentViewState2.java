/*
 * Moxy view state for BankCardView. Each override wraps its arguments in a command, hands it to
 * viewCommands.beforeApply so the queue can record it, forwards the call to every attached view
 * and finally calls afterApply. When no view is attached, the method returns right after
 * beforeApply and leaves the recorded command for Moxy to replay to views that attach later. The
 * strategy class given to each command decides what stays queued: OneExecutionStateStrategy for
 * one-off navigation, close and errors, and AddToEndSingleTagStrategy for state keyed by a tag
 * string.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class OrderPaymentViewState2 extends MvpViewState<BankCardView> implements BankCardView {
    @Override
    public final void setTitle(String str) {
        // The number 10 goes to StringCommand as given. setSubtitle and showText build the same
        // class with 9 and 11, so this number is the only thing that tells the three apart.
        StringCommand stringCommand = new StringCommand(str, 10);
        // beforeApply must come before the hasNotView check. Otherwise a title set while no view
        // is attached would be lost instead of replayed when a view attaches.
        this.viewCommands.beforeApply(stringCommand);
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the call, in the iteration order of this.views.
        for (BankCardView bankCardView : this.views) {
            bankCardView.setTitle(str);
        }
        // afterApply runs only after every view has been updated. It is skipped entirely when no
        // view was attached.
        this.viewCommands.afterApply(stringCommand);
    }

    @Override
    public final void setProgressState(int i, int i2, boolean z) {
        // The argument order differs from the method's: the literal 1 sits third, before the
        // boolean.
        RangeViewCommand rangeViewCommand = new RangeViewCommand(i, i2, 1, z);
        this.viewCommands.beforeApply(rangeViewCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setProgressState(i, i2, z);
        }
        this.viewCommands.afterApply(rangeViewCommand);
    }

    @Override
    public final void goToPaymentSettings() {
        // Under OneExecutionStateStrategy the navigation is delivered once and afterApply drops it
        // from the queue. If no view is attached, it waits in the queue until one attaches.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(19, "go_to_payment_settings", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.goToPaymentSettings();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void setRefreshing(boolean z) {
        // setRefreshing and setVisible build the same BooleanCommand class and differ only in 6
        // versus 7.
        BooleanCommand booleanCommand = new BooleanCommand(6, z);
        this.viewCommands.beforeApply(booleanCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setRefreshing(z);
        }
        this.viewCommands.afterApply(booleanCommand);
    }

    @Override
    public final void showOrderLoadingProgressStart() {
        // This method shares the tag OrderPaymentViewLoadingProgress with
        // showOrderLoadingProgress. Under AddToEndSingleTagStrategy each call replaces the other's
        // queued command, so a newly attached view gets only the later of the two.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(24, "OrderPaymentViewLoadingProgress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showOrderLoadingProgressStart();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void showItems(OrderItem paymentPair, List list, int i, int i2) {
        ItemsCommand itemsCommand = new ItemsCommand(paymentPair, list, i, i2);
        this.viewCommands.beforeApply(itemsCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showItems(paymentPair, list, i, i2);
        }
        this.viewCommands.afterApply(itemsCommand);
    }

    @Override
    public final void showPaymentsPartialLoadError() {
        // This command has the same tag as showPaymentsPartiallyLoadedError's command 21, so only
        // whichever of the two was called last is kept for replay.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(25, "PaymentsPartiallyLoadedError", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showPaymentsPartialLoadError();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void showDeleteBankCardNetworkError() {
        // With OneExecutionStateStrategy, a view that attaches after the error was raised sees it
        // once. It is not shown again on later reattaches, because afterApply has removed it.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(23, "showDeleteBankCardNetworkError", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showDeleteBankCardNetworkError();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void goToAddBusinessCard() {
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(18, "go_to_add_business_card", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.goToAddBusinessCard();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void close() {
        // close is one-off like the navigation commands. A close requested while no view is
        // attached stays queued and closes the next view that attaches.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(16, "close", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.close();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void showPaymentsPartiallyLoadedError() {
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(21, "PaymentsPartiallyLoadedError", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showPaymentsPartiallyLoadedError();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void setVisible(boolean z) {
        BooleanCommand booleanCommand = new BooleanCommand(7, z);
        this.viewCommands.beforeApply(booleanCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setVisible(z);
        }
        this.viewCommands.afterApply(booleanCommand);
    }

    @Override
    public final void showOrder(SelectedPayments paymentInfo2) {
        // showOrder and showRange build value commands with no number, tag or strategy given here.
        // Which strategy they use is fixed inside those command classes.
        ValueViewCommand valueViewCommand = new ValueViewCommand(paymentInfo2);
        this.viewCommands.beforeApply(valueViewCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showOrder(paymentInfo2);
        }
        this.viewCommands.afterApply(valueViewCommand);
    }

    @Override
    public final void showOrderTotalPrice() {
        // No other command in this class uses the tag OrderPaymentView_total_price_value, so
        // repeated calls just keep the latest one.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(22, "OrderPaymentView_total_price_value", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showOrderTotalPrice();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void showOrderLoadingProgress() {
        // Command 20 shares a tag with showOrderLoadingProgressStart's command 24. For example,
        // calling start and then this method leaves only command 20 queued.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(20, "OrderPaymentViewLoadingProgress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showOrderLoadingProgress();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void goToAddBankCard() {
        // Like the other go_to_ commands, this is a one-execution command. Repeated calls while no
        // view is attached each stay queued, and each is delivered once on attach.
        OrderPaymentViewCommand viewCommand2 = new OrderPaymentViewCommand(17, "go_to_add_bank_card", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(viewCommand2);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.goToAddBankCard();
        }
        this.viewCommands.afterApply(viewCommand2);
    }

    @Override
    public final void setSubtitle(String str) {
        StringCommand stringCommand = new StringCommand(str, 9);
        this.viewCommands.beforeApply(stringCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setSubtitle(str);
        }
        this.viewCommands.afterApply(stringCommand);
    }

    @Override
    public final void setSelection(int i, int i2) {
        // IntPairCommand gets the two ints in call order, followed by the fixed 4.
        IntPairCommand intPairCommand = new IntPairCommand(i, i2, 4);
        this.viewCommands.beforeApply(intPairCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setSelection(i, i2);
        }
        this.viewCommands.afterApply(intPairCommand);
    }

    @Override
    public final void setCounter(int i) {
        // setCounter builds the same command class with the same shape as setIndex; only the
        // number 8 versus 7 separates the two.
        IndexViewCommand indexViewCommand = new IndexViewCommand(i, 8);
        this.viewCommands.beforeApply(indexViewCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setCounter(i);
        }
        this.viewCommands.afterApply(indexViewCommand);
    }

    @Override
    public final void setIndex(int i) {
        IndexViewCommand indexViewCommand = new IndexViewCommand(i, 7);
        this.viewCommands.beforeApply(indexViewCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setIndex(i);
        }
        this.viewCommands.afterApply(indexViewCommand);
    }

    @Override
    public final void showRange(PaymentInfo paymentInfo, PaymentInfo paymentInfo2) {
        ValuePairViewCommand valuePairViewCommand = new ValuePairViewCommand(paymentInfo, paymentInfo2);
        this.viewCommands.beforeApply(valuePairViewCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showRange(paymentInfo, paymentInfo2);
        }
        this.viewCommands.afterApply(valuePairViewCommand);
    }

    @Override
    public final void showText(String str) {
        StringCommand stringCommand = new StringCommand(str, 11);
        this.viewCommands.beforeApply(stringCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.showText(str);
        }
        this.viewCommands.afterApply(stringCommand);
    }

    @Override
    public final void setButtonEnabled(boolean z) {
        // The BooleanCommand numbers in this class are 5 here, 6 for setRefreshing and 7 for
        // setVisible.
        BooleanCommand booleanCommand = new BooleanCommand(5, z);
        this.viewCommands.beforeApply(booleanCommand);
        if (hasNotView()) {
            return;
        }
        for (BankCardView bankCardView : this.views) {
            bankCardView.setButtonEnabled(z);
        }
        this.viewCommands.afterApply(booleanCommand);
    }
}
