/*
 * Moxy view state for the orders history screen, built like the order rating one. Each call
 * becomes a command queued through viewCommands, is forwarded to every attached view, and is then
 * settled by afterApply. Three tags group the AddToEndSingleTagStrategy calls (message box,
 * loading progress, template progress), so each group keeps only its latest call. Error, notice
 * and navigation calls use OneExecutionStateStrategy and are delivered once.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class OrdersHistoryViewState extends MvpViewState implements OrdersHistoryView {

    @Override
    public final void setTripDetails(int first, int second, int third, int fourth, int fifth, long id, PaymentType paymentType) {
        // The command takes the values in a different order than this method: id first, then first
        // to fourth, then paymentType, then fifth, then a trailing 1. Changing either signature
        // means keeping this mapping matched.
        RouteViewCommand command = new RouteViewCommand(id, first, second, third, fourth, paymentType, fifth, 1);
        viewCommands.beforeApply(command);
        // Returning with no view leaves the command queued for the next attached view and skips
        // afterApply.
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.setTripDetails(first, second, third, fourth, fifth, id, paymentType);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrders(List orders) {
        // Views receive the caller's orders list itself; the command gets the same reference.
        ListViewCommand command = new ListViewCommand(23, orders);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showOrders(orders);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showMainActivityWithOrder() {
        // Navigation runs once through OneExecutionStateStrategy. It waits while no view is
        // attached and is removed after delivery.
        OrdersViewCommand command = new OrdersViewCommand(4, "show_main_activity_with_order", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showMainActivityWithOrder();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrdersHistoryMessage() {
        // showOrdersHistoryMessage, setOrdersHistoryMessageBoxVisibility and
        // hideOrdersHistoryMessage share the OrdersHistoryMessageBox tag. For example, show
        // followed by hide leaves only the hide command for a reattached view.
        SingleTagCommand command = new SingleTagCommand(25, "OrdersHistoryMessageBox", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showOrdersHistoryMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideCreateOrderTemplateProgress() {
        // Shares its tag with showCreateOrderTemplateProgress even though it uses a different
        // command class, so only the latest of the two is replayed.
        OrdersViewCommand command = new OrdersViewCommand(0, "OrdersHistoryView_create_order_template_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.hideCreateOrderTemplateProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setOrdersHistoryMessageBoxVisibility() {
        SingleTagCommand command = new SingleTagCommand(29, "OrdersHistoryMessageBox", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.setOrdersHistoryMessageBoxVisibility();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideOrdersHistoryMessage() {
        SingleTagCommand command = new SingleTagCommand(28, "OrdersHistoryMessageBox", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.hideOrdersHistoryMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideOrdersLoadingProgress() {
        // hideOrdersLoadingProgress uses SingleTagCommand and showOrdersLoadingProgress uses
        // OrdersViewCommand, but both carry the same loading-progress tag and strategy, so they
        // replace each other in the queue.
        SingleTagCommand command = new SingleTagCommand(27, "OrdersHistoryView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.hideOrdersLoadingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrdersLoadingProgress() {
        OrdersViewCommand command = new OrdersViewCommand(3, "OrdersHistoryView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showOrdersLoadingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideError() {
        // Carries the show_error tag with OneExecutionStateStrategy. It is delivered once and then
        // dropped, so a reattached view does not get it.
        OrdersViewCommand command = new OrdersViewCommand(1, "show_error", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.hideError();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showHideTripError() {
        // One-execution command: delivered to the views present, or to the first view that
        // attaches, and then removed.
        OrdersViewCommand command = new OrdersViewCommand(2, "show_hide_trip_error", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showHideTripError();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderTemplateCreatedNotice() {
        // The created-template notice is one-execution, so each call shows at most once and is not
        // restored when a view reattaches.
        OrdersViewCommand command = new OrdersViewCommand(5, "show_order_template_created_notice", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showOrderTemplateCreatedNotice();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showCreateOrderTemplateProgress() {
        SingleTagCommand command = new SingleTagCommand(26, "OrdersHistoryView_create_order_template_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrdersHistoryView view = (OrdersHistoryView) iterator.next();
            view.showCreateOrderTemplateProgress();
        }
        viewCommands.afterApply(command);
    }

}
