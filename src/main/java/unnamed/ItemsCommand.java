package unnamed;

import java.util.List;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view command shared by OrderPaymentViewState2: kind names the view method, the values are its
 * arguments. The kinds that OrderDetailsViewState build are not handled: that is older copies of
 * live view states.
 */
public final class ItemsCommand extends ViewCommand {
    public final int kind;
    public final OrderItem value0;
    public final List value1;
    public final int value2;
    public final int value3;

    public ItemsCommand(final OrderItem value0, final List value1, final int value2, final int value3) {
        super("showItems", AddToEndSingleTagStrategy.class);
        this.kind = -1;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final void apply(MvpView mvpView) {
        if (mvpView instanceof BankCardView) {
            BankCardView view = (BankCardView) mvpView;
            switch (kind) {
                case -1: view.showItems(value0, value1, value2, value3); return;
            }
        }
        throw new IllegalStateException("ItemsCommand kind " + kind + " for " + mvpView);
    }
}
