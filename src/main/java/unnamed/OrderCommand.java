/*
 * Moxy command that carries one order to one of several view types, with kind choosing both the
 * view method and the tag. Each kind needs the attached view to implement the matching interface,
 * or the cast in apply fails. OneExecutionStateStrategy delivers the command once and then drops
 * it, so these calls are not replayed on a later attach.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class OrderCommand extends ViewCommand<MvpView> {
   /**
    * Any value outside 0 to 8 reaches the openOrderDetails branch.
    */
   public final int kind;
   public final TgfOrder order;

   @Override
   public final void apply(MvpView view) {
      // Kinds 0 and 1 target AuctionFragmentView, 2 and 3 OrderDetailsView, 4 and 5 MainView, 6
      // and 7 OrderScreenView, and the rest RadarScreenView.
      switch (this.kind) {
         case 0:
            ((AuctionFragmentView)view).showOrderDetails(this.order);
            break;
         case 1:
            ((AuctionFragmentView)view).showOrderTracking(this.order);
            break;
         case 2:
            ((OrderDetailsView)view).showOrderDetails(this.order);
            break;
         case 3:
            ((OrderDetailsView)view).showOrderTracking(this.order);
            break;
         case 4:
            ((MainView)view).showCarTracking(this.order);
            break;
         case 5:
            ((MainView)view).showOrderInfo(this.order);
            break;
         case 6:
            ((OrderScreenView)view).showAddressEditor(this.order);
            break;
         case 7:
            ((OrderScreenView)view).showAddress(this.order);
            break;
         case 8:
            ((RadarScreenView)view).openCancelOrder(this.order);
            break;
         default:
            ((RadarScreenView)view).openOrderDetails(this.order);
      }

   }

   public OrderCommand(TgfOrder order, int kind) {
      // The tag must be known before the superclass constructor runs, so it comes from a static
      // helper rather than from the fields assigned afterwards.
      super(tagFor(kind), OneExecutionStateStrategy.class);
      this.kind = kind;
      this.order = order;
   }

   /**
    * Maps kind to a tag string: for example, kind 4 gives show_car_tracking, while 0 or any
    * unlisted value gives showOrderDetails.
    */
   private static String tagFor(int kind) {
      String tag;
      switch (kind) {
         case 1:
            tag = "showOrderTracking";
            break;
         case 2:
            tag = "showOrderDetails";
            break;
         case 3:
            tag = "showOrderTracking";
            break;
         case 4:
            tag = "show_car_tracking";
            break;
         case 5:
            tag = "show_order_details";
            break;
         case 6:
            tag = "cancel_the_order";
            break;
         case 7:
            tag = "show_car_tracking";
            break;
         case 8:
            tag = "cancel_the_order";
            break;
         case 9:
            tag = "show_order_details";
            break;
         default:
            tag = "showOrderDetails";
      }

      return tag;
   }
}
