/*
 * A Moxy view command that passes one boolean to one of thirty view methods, selected by kind. The
 * constructor derives the command tag and the replay strategy from kind. apply casts the view to
 * the interface that owns the chosen method. Kinds 3 to 13 and 16 to 26 share the MainButtonState
 * tag under AddToEndSingleTagStrategy, so a newer one replaces any stored command with that tag.
 * Kind 0 and unlisted kinds use SkipStrategy and are not kept for replay.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ViewStateCommand3 extends ViewCommand {

  public final boolean value;
  public final int kind;

  public ViewStateCommand3(int kind, boolean value) {
    // The helpers are static because they run inside the super call, before this instance exists.
    super(tagFor(kind), strategyFor(kind));
    // kind is stored because apply selects the method from it again.
    this.kind = kind;
    this.value = value;
  }

  private static String tagFor(int kind) {
    // Any kind outside 0 to 29 falls back to the close tag.
    switch (kind) {
      case 0:
        return "close";
      case 1:
        return "set_black_list_enabled";
      case 2:
        return "setResulAndClose";
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
        return "MainButtonState";
      case 14:
        return "setAuctionButtonEnabled";
      case 15:
        return "setAuctionButtonVisible";
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        return "MainButtonState";
      case 27:
        return "setCarSubscriptionButtonVisible";
      case 28:
        return "show_loading_address_progress";
      case 29:
        return "setCalculatingProgressVisible";
    }
    return "close";
  }

  private static Class strategyFor(int kind) {
    // Any unlisted kind, for example 30 or -1, gets SkipStrategy, the same as kind 0.
    switch (kind) {
      case 0:
        return SkipStrategy.class;
      case 1:
      case 2:
      case 14:
      case 15:
      case 27:
      case 28:
      case 29:
        return AddToEndSingleStrategy.class;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        return AddToEndSingleTagStrategy.class;
    }
    return SkipStrategy.class;
  }

  @Override
  public final void apply(MvpView view) {
    // Each case casts view to the interface that owns the method, so a view without that interface
    // throws ClassCastException. Kind 29 and any unlisted kind, such as 30, reach the
    // setCalculatingProgressVisible call after the switch.
    switch (kind) {
      case 0:
        ((CloseableView) view).close(value);
        return;
      case 1:
        ((BlackListView) view).setBlackListEnabled(value);
        return;
      case 2:
        ((ResultScreenView) view).setResulAndClose(value);
        return;
      // Kinds 3 to 12 drive OrderFormView buttons, and kinds 13 to 26 drive AuctionOrderFormView
      // buttons.
      case 3:
        ((OrderFormView) view).showOrderButton(value);
        return;
      case 4:
        ((OrderFormView) view).showSearchButton(value);
        return;
      case 5:
        ((OrderFormView) view).showProgressButton(value);
        return;
      case 6:
        ((OrderFormView) view).showDisabledButton(value);
        return;
      case 7:
        ((OrderFormView) view).showRetryButton(value);
        return;
      case 8:
        ((OrderFormView) view).showConfirmButton(value);
        return;
      case 9:
        ((OrderFormView) view).showPaymentButton(value);
        return;
      case 10:
        ((OrderFormView) view).showAddressButton(value);
        return;
      case 11:
        ((OrderFormView) view).showTariffButton(value);
        return;
      case 12:
        ((OrderFormView) view).showCancelButton(value);
        return;
      case 13:
        ((AuctionOrderFormView) view).showOrderButton(value);
        return;
      // Kinds 14 and 15 keep their own tags, so MainButtonState commands do not replace them.
      case 14:
        ((AuctionOrderFormView) view).setAuctionButtonEnabled(value);
        return;
      case 15:
        ((AuctionOrderFormView) view).setAuctionButtonVisible(value);
        return;
      case 16:
        ((AuctionOrderFormView) view).showSearchButton(value);
        return;
      case 17:
        ((AuctionOrderFormView) view).showProgressButton(value);
        return;
      case 18:
        ((AuctionOrderFormView) view).showBidButton(value);
        return;
      case 19:
        ((AuctionOrderFormView) view).showScheduleButton(value);
        return;
      case 20:
        ((AuctionOrderFormView) view).showDisabledButton(value);
        return;
      case 21:
        ((AuctionOrderFormView) view).showRetryButton(value);
        return;
      case 22:
        ((AuctionOrderFormView) view).showConfirmButton(value);
        return;
      case 23:
        ((AuctionOrderFormView) view).showPaymentButton(value);
        return;
      case 24:
        ((AuctionOrderFormView) view).showAddressButton(value);
        return;
      case 25:
        ((AuctionOrderFormView) view).showTariffButton(value);
        return;
      case 26:
        ((AuctionOrderFormView) view).showCancelButton(value);
        return;
      case 27:
        ((OrderOptionsView) view).setCarSubscriptionButtonVisible(value);
        return;
      case 28:
        ((OrderOptionsView) view).showLoadingAddressProgress(value);
        return;
    }
    ((CalculationView) view).setCalculatingProgressVisible(value);
  }
}
