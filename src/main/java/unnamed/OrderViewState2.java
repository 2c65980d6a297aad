/*
 * Sits between a presenter and its OrderParamsView screens as a Moxy view state. Each method wraps
 * its call in a command, passes it to viewCommands.beforeApply, calls the same method on every
 * attached view, then calls afterApply. The command's strategy decides replay to views that attach
 * later: SkipStrategy commands are not kept, OneExecutionStateStrategy ones run once, and
 * AddToEndSingleTagStrategy keeps only the latest command with its tag.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrderViewState2
extends MvpViewState
implements OrderParamsView {
    /**
     * Every method here follows this order. beforeApply comes first, so the command is recorded
     * even when no view is attached, and the early return then skips both the view calls and
     * afterApply.
     */
    @Override
    public void setItems(List list) {
        ListViewCommand listViewCommand = new ListViewCommand(18, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).setItems(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override
    public void invalidateOrderParams() {
        // Uses SkipStrategy, so a view that attaches afterwards does not get this call.
        NamedViewCommand namedViewCommand = new NamedViewCommand(11, "invalidateOrderParams", SkipStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).invalidateOrderParams();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public void showPriceState() {
        // Only the latest command with this tag is kept for replay to a view that attaches later.
        NamedViewCommand namedViewCommand = new NamedViewCommand(10, "priceState", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).showPriceState();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public void setItemChecked(int index, boolean flag) {
        // The command takes the flag before the index, the reverse of this method's parameter
        // order.
        IndexBooleanCommand indexBooleanCommand = new IndexBooleanCommand(flag, index, 2);
        this.viewCommands.beforeApply(indexBooleanCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).setItemChecked(index, flag);
        }
        this.viewCommands.afterApply(indexBooleanCommand);
    }

    @Override
    public void showPickContactActivity() {
        // Also skipped for late views, so only views attached at call time get this call.
        NamedViewCommand namedViewCommand = new NamedViewCommand(14, "showPickContactActivity", SkipStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).showPickContactActivity();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public void prepareOrderCreation() {
        // A view that attaches later gets this call once, and then the command is dropped.
        NamedViewCommand namedViewCommand = new NamedViewCommand(13, "prepareOrderCreation", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).prepareOrderCreation();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }

    @Override
    public void setToggleFlag(boolean flag) {
        BooleanViewCommand booleanViewCommand = new BooleanViewCommand(29, flag);
        this.viewCommands.beforeApply(booleanViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).setToggleFlag(flag);
        }
        this.viewCommands.afterApply(booleanViewCommand);
    }

    @Override
    public void setThirdFlag(boolean flag) {
        // The first argument tells the three flag setters apart: setFirstFlag uses 0,
        // setSecondFlag 1 and setThirdFlag 2.
        ViewStateCommand viewStateCommand = new ViewStateCommand(2, flag);
        this.viewCommands.beforeApply(viewStateCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).setThirdFlag(flag);
        }
        this.viewCommands.afterApply(viewStateCommand);
    }

    @Override
    public void showText(String text) {
        StringViewCommand stringViewCommand = new StringViewCommand(text, 3);
        this.viewCommands.beforeApply(stringViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).showText(text);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    @Override
    public void setSecondFlag(boolean flag) {
        ViewStateCommand viewStateCommand = new ViewStateCommand(1, flag);
        this.viewCommands.beforeApply(viewStateCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).setSecondFlag(flag);
        }
        this.viewCommands.afterApply(viewStateCommand);
    }

    @Override
    public void setFirstFlag(boolean flag) {
        ViewStateCommand viewStateCommand = new ViewStateCommand(0, flag);
        this.viewCommands.beforeApply(viewStateCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).setFirstFlag(flag);
        }
        this.viewCommands.afterApply(viewStateCommand);
    }

    @Override
    public void openDeliveryRulesUrl() {
        // As with prepareOrderCreation, a later view gets this at most once.
        NamedViewCommand namedViewCommand = new NamedViewCommand(12, "openDeliveryRulesUrl", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(namedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            ((OrderParamsView)iterator.next()).openDeliveryRulesUrl();
        }
        this.viewCommands.afterApply(namedViewCommand);
    }
}
