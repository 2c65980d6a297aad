/*
 * Records each AuctionFragmentView call as a Moxy view command and forwards it to every attached
 * view, so a view that attaches later can have pending commands replayed. Every override runs the
 * same sequence: build a command from the arguments, pass it to viewCommands.beforeApply, return
 * if no view is attached, call the same method on each attached view, then pass the command to
 * viewCommands.afterApply. Tagged commands use OneExecutionStateStrategy for one-shot actions,
 * AddToEndSingleTagStrategy for two pairs of methods that share a tag, and SkipStrategy for
 * clearPrice and hideApiErrors.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrderPaymentViewState extends MvpViewState<AuctionFragmentView> implements AuctionFragmentView {
  /**
   * Delivers the destination-address payment error as a one-time command.
   */
  @Override
  public final void showPaymentNeedDestinationAddressError() {
    // OneExecutionStateStrategy in Moxy appends the command to the replay queue before apply and
    // removes it after apply. The error therefore reaches a view once instead of reappearing on
    // every reattach.
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(26, "showPaymentNeedDestinationAddressError", OneExecutionStateStrategy.class);
    // Recording has to come before the view check. With no view attached, the queued command is
    // the only way Moxy can deliver the call once a view attaches.
    viewCommands.beforeApply(errorTagCommand);
    // With no attached view the method returns here and skips afterApply, so the command stays
    // queued as pending.
    if (hasNotView()) {
      return;
    }
    // Each attached view receives the call, in the iteration order of the views collection.
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showPaymentNeedDestinationAddressError();
    }
    // afterApply runs only after all views were called; for a one-execution command this is the
    // step that removes it from the queue.
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Wraps the id in a ViewActionCommand. Its queue behaviour comes from that command class rather
   * than from a strategy passed here. The long value goes to each view unchanged.
   */
  @Override
  public final void setId(long id) {
    ViewActionCommand viewActionCommand = new ViewActionCommand(id, 2);
    viewCommands.beforeApply(viewActionCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setId(id);
    }
    viewCommands.afterApply(viewActionCommand);
  }

  /**
   * Wraps the order entity in a ModelCommand. The same entity object is passed to every attached
   * view, with no copy made here.
   */
  @Override
  public final void showPaymentInfo(AuctionOrderEntity auctionOrderEntity) {
    ModelCommand modelCommand = new ModelCommand(auctionOrderEntity, 2);
    viewCommands.beforeApply(modelCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showPaymentInfo(auctionOrderEntity);
    }
    viewCommands.afterApply(modelCommand);
  }

  /**
   * Uses OpenOrderScreenCommand, as showOrderCost does, with the same TgfOrder argument. The
   * constructor's second argument (1 here, 0 there) is the only input that differs between the
   * two.
   */
  @Override
  public final void showOrderInfo(TgfOrder tgfOrder) {
    OpenOrderScreenCommand orderCommand2 = new OpenOrderScreenCommand(tgfOrder, 1);
    viewCommands.beforeApply(orderCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderInfo(tgfOrder);
    }
    viewCommands.afterApply(orderCommand2);
  }

  /**
   * One-time command, so the payment step is not opened again when a view reattaches.
   */
  @Override
  public final void showOrderPayment() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(24, "showOrderPayment", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderPayment();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * ErrorViewCommand receives only the country, with no tag or strategy given here. The country is
   * forwarded to views as passed.
   */
  @Override
  public final void showOrderDetails(Country country) {
    ErrorViewCommand errorViewCommand = new ErrorViewCommand(country);
    viewCommands.beforeApply(errorViewCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderDetails(country);
    }
    viewCommands.afterApply(errorViewCommand);
  }

  /**
   * One-time warning. If no view is attached it stays queued until the first view receives it.
   */
  @Override
  public final void showFoundDuplicateOrderWarning() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(18, "showFoundDuplicateOrderWarning", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showFoundDuplicateOrderWarning();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Same command class as showOrderInfo, built with second argument 0. The TgfOrder is forwarded
   * unchanged.
   */
  @Override
  public final void showOrderCost(TgfOrder tgfOrder) {
    OpenOrderScreenCommand orderCommand2 = new OpenOrderScreenCommand(tgfOrder, 0);
    viewCommands.beforeApply(orderCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderCost(tgfOrder);
    }
    viewCommands.afterApply(orderCommand2);
  }

  /**
   * One-time warning, delivered by the same record, check, forward and release sequence as the
   * other tagged commands.
   */
  @Override
  public final void showHasActiveOrdersWarning() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(19, "showHasActiveOrdersWarning", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showHasActiveOrdersWarning();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * ViewStateCommand3 is shared by every boolean setter here (setBusy, setRefreshing,
   * setStateFlag, setPriceVisible, setHistoryVisible, setRouteVisible, setCardVisible,
   * setLoadingIndicator, setOrderFlag). Each setter passes a different first argument, which is
   * the only input that tells these commands apart.
   */
  @Override
  public final void setPaymentProgress(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(10, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setPaymentProgress(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * Tagged "CreateOrderProgress" with AddToEndSingleTagStrategy.
   */
  @Override
  public final void showCreateOrderProgress() {
    // In Moxy this strategy drops any queued command with the same tag before appending. Because
    // showOrderCreationProgress uses the same tag, whichever of the two was called last is the
    // only one kept for replay.
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(4, "CreateOrderProgress", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showCreateOrderProgress();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Boolean setter using ViewStateCommand3 with first argument 11. The flag reaches every attached
   * view unchanged.
   */
  @Override
  public final void setBusy(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(11, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setBusy(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * Shares the "CreateOrderProgress" tag with showCreateOrderProgress. Calling one replaces the
   * other in the replay queue, though each still calls its own view method.
   */
  @Override
  public final void showOrderCreationProgress() {
    // The first argument is 16 here and 4 in showCreateOrderProgress; the tag and strategy are
    // identical.
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(16, "CreateOrderProgress", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderCreationProgress();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time command, so the tariff description dialog is not shown again after a reattach.
   */
  @Override
  public final void showFixTariffDescriptionDialog() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(17, "showFixTariffDescriptionDialog", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showFixTariffDescriptionDialog();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time command, forwarded to each attached view once.
   */
  @Override
  public final void showAnotherPassenger() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(11, "showAnotherPassenger", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showAnotherPassenger();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Boolean setter with first argument 9. A view that attaches later learns the refresh state only
   * if the command class keeps it queued.
   */
  @Override
  public final void setRefreshing(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(9, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setRefreshing(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * Tagged "NoPriceForTariffError" with AddToEndSingleTagStrategy, the same tag
   * showTariffPriceMissing uses. At most one of these two commands stays in the queue, and the
   * later call wins.
   */
  @Override
  public final void showNoPriceForTariffError() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(5, "NoPriceForTariffError", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showNoPriceForTariffError();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time command that forwards the request to show auction orders.
   */
  @Override
  public final void showAuctionOrders() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(13, "showAuctionOrders", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showAuctionOrders();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * IndexBooleanCommand receives the index, the flag and a trailing 0. Both values go to views as
   * passed, with no range check on the index here.
   */
  @Override
  public final void setIndexEnabled(int i, boolean z) {
    IndexBooleanCommand indexBooleanCommand = new IndexBooleanCommand(i, z, 0);
    viewCommands.beforeApply(indexBooleanCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setIndexEnabled(i, z);
    }
    viewCommands.afterApply(indexBooleanCommand);
  }

  /**
   * One-time command forwarding the request to show auction conditions.
   */
  @Override
  public final void showAuctionConditions() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(12, "showAuctionConditions", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showAuctionConditions();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time command, so the operator call is not triggered again when a view reattaches.
   */
  @Override
  public final void callToOperator() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(1, "callToOperator", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().callToOperator();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Boolean setter with first argument 4, passed through unchanged.
   */
  @Override
  public final void setStateFlag(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(4, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setStateFlag(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * One-time command for showing order movers.
   */
  @Override
  public final void showOrderMovers() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(22, "showOrderMovers", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderMovers();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * ViewActionCommand2 carries the string and 19. The same class also serves showOrderNumber (21),
   * showOrderComment (20), showOrderTitle (22), showOrderError (18) and showWarningText (17), with
   * the number as the only differing input.
   */
  @Override
  public final void showOrderMessage(String str) {
    ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 19);
    viewCommands.beforeApply(viewActionCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderMessage(str);
    }
    viewCommands.afterApply(viewActionCommand2);
  }

  /**
   * Boolean setter with first argument 7 for price visibility.
   */
  @Override
  public final void setPriceVisible(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(7, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setPriceVisible(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * Built with SkipStrategy.
   */
  @Override
  public final void clearPrice() {
    // In Moxy this strategy never adds the command to the queue. If no view is attached when this
    // is called, the clear is lost and is not replayed later.
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(2, "clearPrice", SkipStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    // For a skipped command this return means nothing is delivered at all, unlike queued commands
    // that wait for a view.
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().clearPrice();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Boolean setter with first argument 12; the state is forwarded as given.
   */
  @Override
  public final void setHistoryVisible(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(12, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setHistoryVisible(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * CardsListCommand receives 9 and the list. This method passes the same list object to each view
   * without copying it.
   */
  @Override
  public final void showOrdersList(List<AuctionOrder> list) {
    CardsListCommand cardsListCommand = new CardsListCommand(9, list);
    viewCommands.beforeApply(cardsListCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrdersList(list);
    }
    viewCommands.afterApply(cardsListCommand);
  }

  /**
   * Uses the "NoPriceForTariffError" tag shared with showNoPriceForTariffError, but with first
   * argument 20 instead of 5. Either call replaces the other in the queue.
   */
  @Override
  public final void showTariffPriceMissing() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(20, "NoPriceForTariffError", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showTariffPriceMissing();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * ViewActionCommand2 with 21; the order number string reaches views unchanged.
   */
  @Override
  public final void showOrderNumber(String str) {
    ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 21);
    viewCommands.beforeApply(viewActionCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderNumber(str);
    }
    viewCommands.afterApply(viewActionCommand2);
  }

  /**
   * One-time command for the order options.
   */
  @Override
  public final void showOrderOptions() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(23, "showOrderOptions", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderOptions();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time command for the order date.
   */
  @Override
  public final void showOrderDate() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(21, "showOrderDate", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderDate();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * SkipStrategy, as in clearPrice. Calling this while no view is attached has no lasting effect,
   * so errors shown later are not hidden by it.
   */
  @Override
  public final void hideApiErrors() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(3, "hideApiErrors", SkipStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().hideApiErrors();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time navigation command, so reattaching a view does not reopen the destination address
   * screen.
   */
  @Override
  public final void openSelectDestinationAddressScreen() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(7, "openSelectDestinationAddressScreen", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().openSelectDestinationAddressScreen();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time navigation command for the pick-up address screen, matching the destination address
   * variant.
   */
  @Override
  public final void openSelectPickUpAddressScreen() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(8, "openSelectPickUpAddressScreen", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().openSelectPickUpAddressScreen();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Passes the view method's arguments through unchanged.
   */
  @Override
  public final void showPassengerName(int i, String str) {
    // The command constructor takes the string before the int, which is the reverse of the view
    // method's order; keep this order when editing.
    IntStringCommand intStringCommand = new IntStringCommand(str, i, 0);
    viewCommands.beforeApply(intStringCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showPassengerName(i, str);
    }
    viewCommands.afterApply(intStringCommand);
  }

  /**
   * OrdersCommand receives the chosen tariff, the tariff set and 0. The wildcard set is forwarded
   * to views as the same object.
   */
  @Override
  public final void showOrderTariffs(Tariff tariff, Set<? extends Tariff> set) {
    OrdersCommand ordersCommand = new OrdersCommand(tariff, set, 0);
    viewCommands.beforeApply(ordersCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderTariffs(tariff, set);
    }
    viewCommands.afterApply(ordersCommand);
  }

  /**
   * One-time command for the order tariff.
   */
  @Override
  public final void showOrderTariff() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(25, "showOrderTariff", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderTariff();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Boolean setter with first argument 5 for route visibility.
   */
  @Override
  public final void setRouteVisible(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(5, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setRouteVisible(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * One-time navigation command, so the payments screen opens only once per call.
   */
  @Override
  public final void openPaymentsScreen() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(6, "openPaymentsScreen", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().openPaymentsScreen();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time command for the maximum secret-code-word attempts message.
   */
  @Override
  public final void showBusinessCardEnterSecretCodeWordMaxAttempt() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(14, "showBusinessCardEnterSecretCodeWordMaxAttempt", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showBusinessCardEnterSecretCodeWordMaxAttempt();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * One-time error command. If no view is attached it remains queued until a view receives it
   * once.
   */
  @Override
  public final void showAccountBlockedError() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(9, "showAccountBlockedError", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showAccountBlockedError();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * Boolean setter with first argument 8 for card visibility.
   */
  @Override
  public final void setCardVisible(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(8, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setCardVisible(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * Boolean setter with first argument 3 for the loading indicator.
   */
  @Override
  public final void setLoadingIndicator(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(3, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setLoadingIndicator(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * ViewActionCommand2 with 20; the comment string is forwarded unchanged.
   */
  @Override
  public final void showOrderComment(String str) {
    ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 20);
    viewCommands.beforeApply(viewActionCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderComment(str);
    }
    viewCommands.afterApply(viewActionCommand2);
  }

  /**
   * ViewActionCommand2 with 22; the title string is forwarded unchanged.
   */
  @Override
  public final void showOrderTitle(String str) {
    ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 22);
    viewCommands.beforeApply(viewActionCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderTitle(str);
    }
    viewCommands.afterApply(viewActionCommand2);
  }

  /**
   * TwoStringCommand with trailing 1. showTitleAndMessage builds the same class with 0, and that
   * number is the only input that differs between the two.
   */
  @Override
  public final void showContactInfo(String str, String str2) {
    TwoStringCommand twoStringCommand = new TwoStringCommand(str, str2, 1);
    viewCommands.beforeApply(twoStringCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showContactInfo(str, str2);
    }
    viewCommands.afterApply(twoStringCommand);
  }

  /**
   * One-time command, so the rate-app dialog is not shown again when a view reattaches.
   */
  @Override
  public final void showRateAppDialog() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(27, "showRateAppDialog", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showRateAppDialog();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * ViewActionCommand2 with 18; the error text goes to every attached view.
   */
  @Override
  public final void showOrderError(String str) {
    ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 18);
    viewCommands.beforeApply(viewActionCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showOrderError(str);
    }
    viewCommands.afterApply(viewActionCommand2);
  }

  /**
   * One-time confirmation command.
   */
  @Override
  public final void showBusinessCardZalogConfirmation() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(15, "showBusinessCardZalogConfirmation", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showBusinessCardZalogConfirmation();
    }
    viewCommands.afterApply(errorTagCommand);
  }

  /**
   * ViewActionCommand2 with 17; the warning string is forwarded as passed.
   */
  @Override
  public final void showWarningText(String str) {
    ViewActionCommand2 viewActionCommand2 = new ViewActionCommand2(str, 17);
    viewCommands.beforeApply(viewActionCommand2);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showWarningText(str);
    }
    viewCommands.afterApply(viewActionCommand2);
  }

  /**
   * Boolean setter with first argument 6, the last of the ViewStateCommand3 setters.
   */
  @Override
  public final void setOrderFlag(boolean state) {
    ViewStateCommand3 viewStateCommand3 = new ViewStateCommand3(6, state);
    viewCommands.beforeApply(viewStateCommand3);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setOrderFlag(state);
    }
    viewCommands.afterApply(viewStateCommand3);
  }

  /**
   * TwoStringCommand with trailing 0. The title and message keep their order in both the command
   * and the view call.
   */
  @Override
  public final void showTitleAndMessage(String title, String message) {
    TwoStringCommand twoStringCommand = new TwoStringCommand(title, message, 0);
    viewCommands.beforeApply(twoStringCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showTitleAndMessage(title, message);
    }
    viewCommands.afterApply(twoStringCommand);
  }

  /**
   * TariffSelectCommand takes the quote and the selection flag with no extra number. Both go to
   * views unchanged.
   */
  @Override
  public final void setTariffSelected(QuoteBase quoteBase, boolean z) {
    TariffSelectCommand tariffSelectCommand = new TariffSelectCommand(quoteBase, z);
    viewCommands.beforeApply(tariffSelectCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().setTariffSelected(quoteBase, z);
    }
    viewCommands.afterApply(tariffSelectCommand);
  }

  /**
   * One-time error command for a partially blocked account, separate from the one for a fully
   * blocked account.
   */
  @Override
  public final void showAccountPartialBlockedError() {
    ErrorTagCommand errorTagCommand = new ErrorTagCommand(10, "showAccountPartialBlockedError", OneExecutionStateStrategy.class);
    viewCommands.beforeApply(errorTagCommand);
    if (hasNotView()) {
      return;
    }
    Iterator<AuctionFragmentView> iterator = views.iterator();
    while (iterator.hasNext()) {
      iterator.next().showAccountPartialBlockedError();
    }
    viewCommands.afterApply(errorTagCommand);
  }
}
