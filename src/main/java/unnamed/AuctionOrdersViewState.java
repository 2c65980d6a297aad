/*
 * Records every AuctionOrdersView call as a Moxy view command and forwards it to each attached
 * view, so a view that attaches later can be brought up to date by replaying the queue. Each
 * method builds a command, hands it to viewCommands.beforeApply, calls the same method on every
 * view in views when at least one is attached, then calls afterApply. The strategy class given to
 * each tagged command decides whether it is kept, replaced by a later command with the same tag,
 * dropped after one delivery, or never stored.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * views and viewCommands come from MvpViewState; every method here uses them in the same order,
 * and a new method should follow that pattern.
 */
public final class AuctionOrdersViewState extends MvpViewState<AuctionOrdersView> implements AuctionOrdersView {
  @Override
  public final void showMessage(String str) {
    ViewActionCommand2 command = new ViewActionCommand2(str, 3);
    // beforeApply lets the command queue record the command according to its strategy before any
    // view sees it, so it is queued even when no view is attached.
    this.viewCommands.beforeApply(command);
    // hasNotView is true while no view is attached; the command then waits in the queue, and
    // neither the views nor afterApply are touched.
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showMessage(str);
      }
      // afterApply runs only after delivery, which lets a strategy such as
      // OneExecutionStateStrategy remove the command so it is not replayed on the next attach.
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void moveToCurrentOrdersPage() {
    // OneExecutionStateStrategy keeps this command queued until some view has received it once,
    // then discards it.
    ListTagCommand command = new ListTagCommand(12, "move_to_current_orders_page", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.moveToCurrentOrdersPage();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showEditPriceConnectionError() {
    // Connection errors like this one use OneExecutionStateStrategy with their own tags, so each
    // is shown once and not repeated when a view reattaches.
    ListTagCommand command = new ListTagCommand(16, "show_edit_price_connection_error", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showEditPriceConnectionError();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showPaymentProgressDialog() {
    // The tag is shared with hidePaymentProgressDialog, so under AddToEndSingleTagStrategy
    // whichever of show or hide ran last is the only one left to replay.
    ListTagCommand command = new ListTagCommand(14, "PaymentUIInterface_progress_dialog", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showPaymentProgressDialog();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showOrder(AuctionOrderEntity order) {
    // The order object is handed as is to the command and to each view.
    ModelCommand command = new ModelCommand(order, 1);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showOrder(order);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void setPageIndex(int i) {
    IndexViewCommand command = new IndexViewCommand(i, 0);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.setPageIndex(i);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showTitle(String str) {
    // showTitle, showMessage and showErrorMessage all build a ViewActionCommand2 with different
    // second arguments; the string is passed through unchanged.
    ViewActionCommand2 command = new ViewActionCommand2(str, 4);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showTitle(str);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showSetPayDoneError() {
    ListTagCommand command = new ListTagCommand(7, "AuctionOrdersView_SetPayDoneError", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showSetPayDoneError();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showGetOfferConnectionError() {
    ListTagCommand command = new ListTagCommand(20, "show_get_offer_connection_error", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showGetOfferConnectionError();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showSimpleError() {
    ListTagCommand command = new ListTagCommand(23, "show_simple_error", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showSimpleError();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showAuctionLoadingProgress() {
    // Uses the same tag as showLoadingProgress, so only the later of the two survives in the
    // queue.
    ListTagCommand command = new ListTagCommand(22, "AuctionOrdersView_loading_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showAuctionLoadingProgress();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showLoadingProgress() {
    ListTagCommand command = new ListTagCommand(9, "AuctionOrdersView_loading_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showLoadingProgress();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showMessageBox() {
    // showMessageBox, showAuctionMessage and showMessageBoxInfo share this tag, so a reattached
    // view receives only the most recent of them.
    ListTagCommand command = new ListTagCommand(10, "AuctionOrdersView_message_box", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showMessageBox();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showListVisibility() {
    // Shares its tag with showAuctionListVisibility, so each replaces the other in the queue.
    ListTagCommand command = new ListTagCommand(8, "AuctionOrdersView_list_visibility", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showListVisibility();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showAuctionListVisibility() {
    ListTagCommand command = new ListTagCommand(21, "AuctionOrdersView_list_visibility", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showAuctionListVisibility();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showAuctionMessage() {
    ListTagCommand command = new ListTagCommand(17, "AuctionOrdersView_message_box", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showAuctionMessage();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showAuctionProgress() {
    // No other method here uses this tag, so repeated calls leave just the newest command queued.
    ListTagCommand command = new ListTagCommand(11, "AuctionOrdersView_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showAuctionProgress();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showPayError() {
    // Unlike the connection errors, this error keeps its place in the queue after delivery and is
    // shown again to a view that reattaches.
    ListTagCommand command = new ListTagCommand(6, "AuctionOrdersView_PayError", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showPayError();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void hidePaymentProgressDialog() {
    // Pairs with showPaymentProgressDialog through the shared tag, so hiding replaces the queued
    // show and a reattached view gets only the hide.
    ListTagCommand command = new ListTagCommand(13, "PaymentUIInterface_progress_dialog", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.hidePaymentProgressDialog();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showOrders(AuctionOrderEntity order) {
    ModelCommand command = new ModelCommand(order, 0);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showOrders(order);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showErrorMessage(String str) {
    ViewActionCommand2 command = new ViewActionCommand2(str, 2);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showErrorMessage(str);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showPaymentNotFound() {
    // Delivered once, like the connection errors, but under its own tag.
    ListTagCommand command = new ListTagCommand(5, "errorPaymentNotFound", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showPaymentNotFound();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showMessageBoxInfo() {
    ListTagCommand command = new ListTagCommand(19, "AuctionOrdersView_message_box", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showMessageBoxInfo();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void setRangeModel(int i, int i2, int i3) {
    // The three ints go unchanged, in the same order, to both the command and each view.
    SetRangeModelCommand command = new SetRangeModelCommand(i, i2, i3);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.setRangeModel(i, i2, i3);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void vibrateOnce() {
    // SkipStrategy never stores the command, so a vibration requested while no view is attached is
    // lost rather than replayed.
    ListTagCommand command = new ListTagCommand(24, "vibrate_once", SkipStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.vibrateOnce();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showItems(List list) {
    ListViewCommand command = new ListViewCommand(0, list);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showItems(list);
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showCancelConnectionError() {
    ListTagCommand command = new ListTagCommand(15, "show_cancel_connection_error", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showCancelConnectionError();
      }
      this.viewCommands.afterApply(command);
    }
  }

  @Override
  public final void showDriverBusyError() {
    // Like the other OneExecutionStateStrategy errors, it is removed from the queue once a view
    // has received it.
    ListTagCommand command = new ListTagCommand(18, "show_error_driver_busy", OneExecutionStateStrategy.class);
    this.viewCommands.beforeApply(command);
    if (!hasNotView()) {
      for (AuctionOrdersView view : this.views) {
        view.showDriverBusyError();
      }
      this.viewCommands.afterApply(command);
    }
  }
}
