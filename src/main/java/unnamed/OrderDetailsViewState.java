/*
 * Records each call made on OrderScreenView as a Moxy command and forwards it to every view
 * currently attached, so that a view attaching later can be brought up to date by replaying the
 * stored commands. Every method follows the same order. It builds a command holding its arguments
 * and passes it to viewCommands.beforeApply, where the command's strategy decides whether and how
 * to queue it. It returns if no view is attached; otherwise it calls the same method on each view
 * and then calls afterApply. The shared state is the inherited views collection and the
 * viewCommands queue.
 */
package unnamed;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Several methods pass the same tag string with AddToEndSingleTagStrategy. Queuing one of them
 * therefore removes the pending command of another, even when the two use different command
 * classes.
 */
public final class OrderDetailsViewState extends MvpViewState implements OrderScreenView {
    @Override public final void showCart(PassportData data) {
        PassportDataDialogCommand command = new PassportDataDialogCommand(data, 0);
        // beforeApply runs before the no-view check so the strategy can store the command even
        // while no view is attached. Without this order, calls made with no view would be lost
        // instead of replayed.
        viewCommands.beforeApply(command);
        // Returning here also skips afterApply. A command its strategy kept therefore stays queued
        // until a view attaches and Moxy replays it.
        if (hasNotView()) return;
        // Each attached view receives the call. The cast assumes views holds only OrderScreenView
        // instances.
        for (Object view : views) ((OrderScreenView) view).showCart(data);
        // afterApply runs once, after all views have been called. Strategies such as
        // OneExecutionStateStrategy remove the command from the queue here, so it is not replayed
        // on later attaches.
        viewCommands.afterApply(command);
    }

    @Override public final void setOrderId(long id) {
        // The same ViewActionCommand class also carries setDeadline's timestamp, built there with
        // 5 instead of 4.
        ViewActionCommand command = new ViewActionCommand(id, 4);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setOrderId(id);
        viewCommands.afterApply(command);
    }

    @Override public final void hideProgress() {
        // This tag is also used by hideEmptyState and showSkeleton. For example, calling
        // showSkeleton and then hideProgress leaves only the hideProgress command queued, so a
        // view attaching afterwards gets only hideProgress.
        NamedViewCommand command = new NamedViewCommand(21, "OrderDetailsView_driver_info", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideProgress();
        viewCommands.afterApply(command);
    }

    @Override public final void showLoading() {
        // No other method here uses this tag, so repeated calls keep only the latest showLoading
        // command queued.
        NamedViewCommand command = new NamedViewCommand(19, "OrderDetailsView_car_class_up", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showLoading();
        viewCommands.afterApply(command);
    }

    @Override public final void showError() {
        // With OneExecutionStateStrategy the command is held while no view is attached, then
        // dropped once it has been delivered. Each showError reaches views at most once.
        NamedViewCommand command = new NamedViewCommand(28, "show_driver_blocked_message", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showError();
        viewCommands.afterApply(command);

    }

    @Override public final void showEmptyState() {
        // Also OneExecutionStateStrategy: it is delivered once, either immediately or on the next
        // attach, then removed.
        StrategyViewCommand command = new StrategyViewCommand(5, "show_main_activity_with_order", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showEmptyState();
        viewCommands.afterApply(command);
    }

    @Override public final void showAddress(TgfOrder order) {
        // showAddressEditor builds the same command class with 6, so the two calls are kept as
        // distinct commands.
        OpenOrderScreenCommand command = new OpenOrderScreenCommand(order, 7);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showAddress(order);
        viewCommands.afterApply(command);
    }

    @Override public final void updateItemAt(int pos, OrderChanges changes) {
        // setSlot uses the same ItemChangeCommand class with 1 as the last argument.
        ItemChangeCommand command = new ItemChangeCommand(pos, changes, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).updateItemAt(pos, changes);
        viewCommands.afterApply(command);
    }

    @Override public final void setItemState(int idx, int value, boolean b) {
        // The command receives a literal 0 between value and b. The view call below still gets
        // only idx, value and b.
        RangeViewCommand command = new RangeViewCommand(idx, value, 0, b);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setItemState(idx, value, b);
        viewCommands.afterApply(command);
    }

    @Override public final void showPaymentMethod(PaymentEditData data) {
        // This command is built from the data alone, with no extra integer, unlike most other
        // commands here.
        ViewStateCommand5 command = new ViewStateCommand5(data);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showPaymentMethod(data);
        viewCommands.afterApply(command);
    }

    @Override
    public final void setTabIndex(int index) {
        // The strategy for IndexViewCommand lives in that class, not here.
        IndexViewCommand command = new IndexViewCommand(index, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setTabIndex(index);
        viewCommands.afterApply(command);
    }

    @Override public final void setItemCount(int pos, int count) {
        // Both integers are stored in the command, so a replay passes the same pos and count to
        // the view.
        IntPairCommand command = new IntPairCommand(pos, count, 2);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setItemCount(pos, count);
        viewCommands.afterApply(command);
    }

    @Override
    public final void showDeliveryOption(int idx, int minimum, DriverHelpType type, int maximum, boolean isUnit) {
        // The arguments go into the command in the same order the method receives them.
        DeliveryOptionCommand command = new DeliveryOptionCommand(idx, minimum, type, maximum, isUnit);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showDeliveryOption(idx, minimum, type, maximum, isUnit);
        viewCommands.afterApply(command);
    }

    @Override
    public final void showTitle(String title) {
        // ViewStateCommand4 is shared by showTitle (7), showHint (4), showLink (5) and showToast
        // (6). Only the integer differs between these uses.
        ViewStateCommand4 command = new ViewStateCommand4(title, 7);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showTitle(title);
        viewCommands.afterApply(command);
    }

    @Override public final void showOrder(long orderId, int minimum, PaymentType type, int maximum, boolean isUnit) {
        // The command gets the arguments in a different order from the method (minimum, maximum, a
        // literal 0, orderId, type, isUnit). The view call below keeps the method's own order.
        OrderPickupCommand command = new OrderPickupCommand(minimum, maximum, 0, orderId, type, isUnit);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showOrder(orderId, minimum, type, maximum, isUnit);
        viewCommands.afterApply(command);
    }

    @Override
    public final void setOrderStatus(long orderId, int value, boolean isUnit) {
        // The three arguments are captured so a replay repeats the same orderId, value and isUnit.
        OrderStatusCommand command = new OrderStatusCommand(orderId, value, isUnit);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setOrderStatus(orderId, value, isUnit);
        viewCommands.afterApply(command);
    }

    @Override
    public final void showAddressDetails(TgfOrder order, List list, List result, List expected, boolean mutable, boolean enabled) {
        // All six arguments go into the command, including the three lists, so a replay passes the
        // same list objects the command holds.
        AddressDetailsCommand command = new AddressDetailsCommand(order, list, result, expected, mutable, enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showAddressDetails(order, list, result, expected, mutable, enabled);
        viewCommands.afterApply(command);
    }

    @Override public final void hideKeyboard() {
        // This tag is shared with showRetry. Whichever of the two was called last is the only one
        // left queued for replay.
        StrategyViewCommand command = new StrategyViewCommand(2, "OrderDetailsView_load_order_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideKeyboard();
        viewCommands.afterApply(command);
    }

    @Override public final void showSnackbar(AccelerationPaymentOffer address) {
        // The AccelerationPaymentOffer is stored in the command under the parameter name address.
        AddressViewCommand command = new AddressViewCommand(address, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showSnackbar(address);
        viewCommands.afterApply(command);
    }

    @Override public final void setDeadline(long timestamp) {
        // Same command class as setOrderId, told apart only by the integer 5.
        ViewActionCommand command = new ViewActionCommand(timestamp, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setDeadline(timestamp);
        viewCommands.afterApply(command);
    }

    @Override public final void setSlot(int index, OrderChanges changes) {
        // Same class as updateItemAt, built with 1 instead of 0.
        ItemChangeCommand command = new ItemChangeCommand(index, changes, 1);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setSlot(index, changes);
        viewCommands.afterApply(command);
    }

    @Override
    public final void openMap() {
        // Only openMap uses this tag, so a later openMap replaces an earlier pending one.
        NamedViewCommand command = new NamedViewCommand(25, "OrderDetailsView_selection_timer", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).openMap();
        viewCommands.afterApply(command);
    }

    @Override
    public final void showHint(String hint) {
        // Same class as showTitle; the integer 4 marks this use.
        ViewStateCommand4 command = new ViewStateCommand4(hint, 4);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showHint(hint);
        viewCommands.afterApply(command);
    }

    @Override public final void showContent() {
        // hideContent uses this tag as well. For example, calling showContent and then hideContent
        // leaves only hideContent queued, so a reattached view does not see showContent.
        StrategyViewCommand command = new StrategyViewCommand(4, "OrderDetailsView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showContent();
        viewCommands.afterApply(command);
    }

    @Override
    public final void showAddressEditor(TgfOrder order) {
        // Same class as showAddress, built with 6.
        OpenOrderScreenCommand command = new OpenOrderScreenCommand(order, 6);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showAddressEditor(order);
        viewCommands.afterApply(command);
    }

    @Override public final void showFilters(Tariff tariff, Set items, Set stubs) {
        // The tariff and both sets are stored in the command in the order the method receives
        // them.
        PaymentCommand command = new PaymentCommand(tariff, items, stubs);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showFilters(tariff, items, stubs);
        viewCommands.afterApply(command);
    }

    @Override public final void hideContent() {
        // This tag is shared with showContent; queuing this command removes a pending showContent.
        NamedViewCommand command = new NamedViewCommand(24, "OrderDetailsView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideContent();
        viewCommands.afterApply(command);
    }

    @Override public final void showRetry() {
        // This tag is shared with hideKeyboard; each call replaces the other's pending command.
        NamedViewCommand command = new NamedViewCommand(22, "OrderDetailsView_load_order_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showRetry();
        viewCommands.afterApply(command);
    }

    @Override public final void showPromo(OrderEditMode mode, int maximum, int promo, Set items) {
        // ItemsCommand is also built by showDatePicker and setSelection with different argument
        // types, which selects different constructors.
        ItemsCommand command = new ItemsCommand(mode, maximum, promo, items);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showPromo(mode, maximum, promo, items);
        viewCommands.afterApply(command);
    }

    @Override public final void showDialog(OrderState state, String message) {
        // showBrands builds the same class from a VehicleType and a List.
        MultiViewCommand command = new MultiViewCommand(state, message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showDialog(state, message);
        viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // With OneExecutionStateStrategy, close is delivered once and then removed, so a view
        // attaching later is not closed again.
        NamedViewCommand command = new NamedViewCommand(16, "close", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).close();
        viewCommands.afterApply(command);
    }

    @Override public final void showLink(String key) {
        // Same class as showTitle; the integer 5 marks this use.
        ViewStateCommand4 command = new ViewStateCommand4(key, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showLink(key);
        viewCommands.afterApply(command);
    }

    @Override public final void showSuccess() {
        // Only this method uses the ConfirmSaveChangesDialog tag, so at most one such command is
        // queued.
        NamedViewCommand command = new NamedViewCommand(18, "ConfirmSaveChangesDialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showSuccess();
        viewCommands.afterApply(command);
    }

    @Override public final void hideError() {
        // No other method here uses this tag.
        NamedViewCommand command = new NamedViewCommand(17, "OrderDetailsView_boost_order", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideError();
        viewCommands.afterApply(command);
    }

    @Override public final void setSubmitEnabled(boolean enabled) {
        // The enabled flag is stored, so a replay restores the last value passed in.
        ViewStateCommand command = new ViewStateCommand(3, enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setSubmitEnabled(enabled);
        viewCommands.afterApply(command);
    }

    @Override public final void hideLoading() {
        // SkipStrategy never stores the command. If no view is attached, the call is dropped, and
        // a later view never sees it.
        NamedViewCommand command = new NamedViewCommand(26, "show_alredy_in_blacklist_error", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideLoading();
        viewCommands.afterApply(command);
    }

    @Override public final void dismissScreen() {
        // Delivered once with OneExecutionStateStrategy, then removed from the queue.
        StrategyViewCommand command = new StrategyViewCommand(1, "show_error", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).dismissScreen();
        viewCommands.afterApply(command);
    }

    @Override public final void hideEmptyState() {
        // This tag is shared with hideProgress and showSkeleton; whichever of the three ran last
        // is the one replayed.
        NamedViewCommand command = new NamedViewCommand(29, "OrderDetailsView_driver_info", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideEmptyState();
        viewCommands.afterApply(command);
    }

    @Override public final void showItems(List items) {
        // The list object is held in the command and passed unchanged to each view on replay.
        ListViewCommand command = new ListViewCommand(19, items);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showItems(items);
        viewCommands.afterApply(command);
    }

    @Override public final void hideRetry() {
        // This tag is shared with clearInput, so a later clearInput removes a pending hideRetry,
        // and the reverse.
        NamedViewCommand command = new NamedViewCommand(20, "OrderDetailsView_create_order_template_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideRetry();
        viewCommands.afterApply(command);
    }

    @Override
    public final void showConfirm(String first, String second) {
        // showRange uses the same two-string command class with 5.
        TwoStringCommand command = new TwoStringCommand(first, second, 4);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showConfirm(first, second);
        viewCommands.afterApply(command);
    }

    @Override
    public final void showTotal() {
        // With OneExecutionStateStrategy the command reaches views once, then leaves the queue.
        NamedViewCommand command = new NamedViewCommand(15, "call_to_operator", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showTotal();
        viewCommands.afterApply(command);
    }

    @Override public final void showTimeSlot(int minimum, int maximum, int value, int size, int schedule, long orderId, PaymentType type) {
        // The command takes orderId first and type before schedule, with a literal 0 last. Only
        // the view call below uses the method's parameter order.
        RouteViewCommand command = new RouteViewCommand(orderId, minimum, maximum, value, size, type, schedule, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showTimeSlot(minimum, maximum, value, size, schedule, orderId, type);
        viewCommands.afterApply(command);
    }

    @Override
    public final void showSkeleton() {
        // This is a StrategyViewCommand, but it carries the same tag as hideProgress and
        // hideEmptyState. Tag matching therefore removes their pending commands regardless of
        // class.
        StrategyViewCommand command = new StrategyViewCommand(0, "OrderDetailsView_driver_info", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showSkeleton();
        viewCommands.afterApply(command);
    }

    @Override public final void hideSkeleton() {
        // This tag is shared with showCheckout; the later of the two replaces the earlier in the
        // queue.
        StrategyViewCommand command = new StrategyViewCommand(3, "OrderDetailsView_load_order_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideSkeleton();
        viewCommands.afterApply(command);
    }

    @Override
    public final void showDatePicker(int priority, int minimum, Calendar calendar, GeoPoint2 point) {
        // Same ItemsCommand class as showPromo, selected here by an int, an int, a Calendar and a
        // GeoPoint2.
        ItemsCommand command = new ItemsCommand(priority, minimum, calendar, point);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showDatePicker(priority, minimum, calendar, point);
        viewCommands.afterApply(command);
    }

    @Override public final void setPrice(int maximum, long price) {
        // The command stores maximum, price and a literal 0.
        LongIntViewCommand command = new LongIntViewCommand(maximum, price, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setPrice(maximum, price);
        viewCommands.afterApply(command);
    }

    @Override public final void showToast(String message) {
        // Same class as showTitle; the integer 6 marks this use.
        ViewStateCommand4 command = new ViewStateCommand4(message, 6);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showToast(message);
        viewCommands.afterApply(command);
    }

    @Override public final void showBrands(VehicleType vehicleType, List list) {
        // Same command class as showDialog, built with different argument types.
        MultiViewCommand command = new MultiViewCommand(vehicleType, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showBrands(vehicleType, list);
        viewCommands.afterApply(command);
    }

    @Override public final void clearInput() {
        // This tag is shared with hideRetry; only the latest of the two stays queued.
        NamedViewCommand command = new NamedViewCommand(27, "OrderDetailsView_create_order_template_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).clearInput();
        viewCommands.afterApply(command);
    }

    @Override public final void showCheckout() {
        // This tag is shared with hideSkeleton; queuing this command removes a pending
        // hideSkeleton.
        NamedViewCommand command = new NamedViewCommand(23, "OrderDetailsView_load_order_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showCheckout();
        viewCommands.afterApply(command);
    }

    @Override public final void hideCheckout() {
        // Delivered once through OneExecutionStateStrategy, then removed.
        StrategyViewCommand command = new StrategyViewCommand(6, "show_order_template_created_notice", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).hideCheckout();
        viewCommands.afterApply(command);
    }

    @Override
    public final void showDeliveryWindow(long orderId, int min, DriverProfile profile, boolean selectable, boolean isUnit) {
        // All five arguments are stored in the order received, so a replay repeats the call
        // exactly.
        DeliveryWindowCommand command = new DeliveryWindowCommand(orderId, min, profile, selectable, isUnit);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showDeliveryWindow(orderId, min, profile, selectable, isUnit);
        viewCommands.afterApply(command);
    }

    @Override public final void setSelection(int minimum, int maximum, Set from, Set to) {
        // Third ItemsCommand constructor, taking two ints and two sets.
        ItemsCommand command = new ItemsCommand(minimum, maximum, from, to);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).setSelection(minimum, maximum, from, to);
        viewCommands.afterApply(command);
    }

    @Override public final void showRange(String string, String cityHint) {
        // Same class as showConfirm, built with 5.
        TwoStringCommand command = new TwoStringCommand(string, cityHint, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showRange(string, cityHint);
        viewCommands.afterApply(command);
    }

    @Override public final void showAddressAt(TgfOrder order, int idx) {
        // The order and index are stored together, so a replay targets the same idx.
        AddressAtCommand command = new AddressAtCommand(order, idx);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (Object view : views) ((OrderScreenView) view).showAddressAt(order, idx);
        viewCommands.afterApply(command);
    }

}
