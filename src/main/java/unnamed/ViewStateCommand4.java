/*
 * A single Moxy view command covers thirty command types, 0 to 29, each carrying one string. The
 * type is fixed at construction and picks the Moxy tag and state strategy passed to ViewCommand.
 * It also picks the view interface and method that apply calls with the string, so the three
 * switches must stay in step when a type is added or renumbered. The field named tag holds the
 * string argument, not the Moxy tag.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ViewStateCommand4 extends ViewCommand {
   /**
    * Kept so apply takes the branch matching the tag and strategy chosen in the constructor.
    */
   public final int type;
   public final String tag;

   public ViewStateCommand4(String str, int i) {
      // Both helpers are static because instance methods cannot be called inside the super
      // arguments.
      super(tagFor(i), strategyFor(i));
      this.type = i;
      this.tag = str;
   }

   // Command tag for each command type; type 0 and unknown types open a web link.
   private static String tagFor(int i) {
      // Some types share a tag: 6 and 24 give showToast, 5 and 28 give share_tracking_link, and 12
      // and 13 give showDeleteCardError. Those pairs use one-execution or skip strategies, so no
      // tag-based strategy makes one replace the other.
      switch (i) {
         case 0:
            return "openWebLink";
         case 1:
            return "MainActivityView_promocode";
         case 2:
            return "set_map_tile";
         case 3:
            return "priceState";
         case 4:
            return "log_tcp_state";
         case 5:
            return "share_tracking_link";
         case 6:
            return "showToast";
         case 7:
            return "show_order_ticket";
         case 8:
            return "set_order_note";
         case 9:
            return "showDeleteBankCardConfirmation";
         case 10:
            return "showDeleteBankCardErrorDialog";
         case 11:
            return "showPromoError";
         case 12:
            return "showDeleteCardError";
         case 13:
            return "showDeleteCardError";
         case 14:
            return "show_delete_card_confirmation";
         case 15:
            return "show_set_card_name_dialog";
         case 16:
            return "show_delete_error";
         case 17:
            return "set_selected_promocode";
         case 18:
            return "show_add_error";
         case 19:
            return "set_email";
         case 20:
            return "set_name";
         case 21:
            return "set_phone";
         case 22:
            return "showAddPromoError";
         case 23:
            return "showPromoCodeAdded";
         case 24:
            return "showToast";
         case 25:
            return "ProfileMenuView_menu_header_item_discount";
         case 26:
            return "map_set_tiles_url";
         case 27:
            return "RadarView_order_state_text";
         case 28:
            return "share_tracking_link";
         case 29:
            return "showAcceleration2AppliedNotification";
         default:
            return "openWebLink";
      }
   }

   /**
    * One-execution covers links, dialogs, errors and notices, which run once and are then dropped
    * from the replay state. Add-to-end-single covers state setters such as types 2, 8 and 19 to
    * 21, which are kept in the state. The tag variant covers types 1, 3, 25 and 27 and replaces an
    * earlier command with the same tag. Skip covers the toasts, types 6 and 24, which reach only
    * currently attached views and are not stored.
    */
   private static Class<? extends StateStrategy> strategyFor(int i) {
      switch (i) {
         case 0:
            return OneExecutionStateStrategy.class;
         case 1:
            return AddToEndSingleTagStrategy.class;
         case 2:
            return AddToEndSingleStrategy.class;
         case 3:
            return AddToEndSingleTagStrategy.class;
         case 4:
            return AddToEndSingleStrategy.class;
         case 5:
            return OneExecutionStateStrategy.class;
         case 6:
            return SkipStrategy.class;
         case 7:
            return OneExecutionStateStrategy.class;
         case 8:
            return AddToEndSingleStrategy.class;
         case 9:
            return OneExecutionStateStrategy.class;
         case 10:
            return OneExecutionStateStrategy.class;
         case 11:
            return OneExecutionStateStrategy.class;
         case 12:
            return OneExecutionStateStrategy.class;
         case 13:
            return OneExecutionStateStrategy.class;
         case 14:
            return OneExecutionStateStrategy.class;
         case 15:
            return OneExecutionStateStrategy.class;
         case 16:
            return OneExecutionStateStrategy.class;
         case 17:
            return AddToEndSingleStrategy.class;
         case 18:
            return OneExecutionStateStrategy.class;
         case 19:
            return AddToEndSingleStrategy.class;
         case 20:
            return AddToEndSingleStrategy.class;
         case 21:
            return AddToEndSingleStrategy.class;
         case 22:
            return OneExecutionStateStrategy.class;
         case 23:
            return OneExecutionStateStrategy.class;
         case 24:
            return SkipStrategy.class;
         case 25:
            return AddToEndSingleTagStrategy.class;
         case 26:
            return AddToEndSingleStrategy.class;
         case 27:
            return AddToEndSingleTagStrategy.class;
         case 28:
            return OneExecutionStateStrategy.class;
         case 29:
            return OneExecutionStateStrategy.class;
         // Types outside 0 to 29, for example 30, land here and in tagFor's default, and apply
         // then treats them like type 29.
         default:
            return OneExecutionStateStrategy.class;
      }
   }

   @Override
   public final void apply(MvpView view) {
      // Each branch casts the view to the interface that owns the method, so a command queued on
      // the wrong view state throws ClassCastException when applied.
      switch(this.type) {
         // Types 0 to 2 target MainView.
         case 0:
            ((MainView)view).openWebLink(this.tag);
            return;
         case 1:
            ((MainView)view).setPromocode(this.tag);
            return;
         case 2:
            ((MainView)view).setMapTile(this.tag);
            return;
         // Type 3 targets OrderDeliveryView and types 4 to 7 target OrderScreenView; type 4's tag
         // is log_tcp_state, yet it calls showHint.
         case 3:
            ((OrderDeliveryView)view).setPriceState(this.tag);
            return;
         case 4:
            ((OrderScreenView)view).showHint(this.tag);
            return;
         case 5:
            ((OrderScreenView)view).showLink(this.tag);
            return;
         case 6:
            ((OrderScreenView)view).showToast(this.tag);
            return;
         case 7:
            ((OrderScreenView)view).showTitle(this.tag);
            return;
         case 8:
            ((OrderNoteView)view).setOrderNote(this.tag);
            return;
         // Types 9 to 11 target BankCardView.
         case 9:
            ((BankCardView)view).showDeleteBankCardConfirmation(this.tag);
            return;
         case 10:
            ((BankCardView)view).showDeleteBankCardErrorDialog(this.tag);
            return;
         case 11:
            ((BankCardView)view).showPromoError(this.tag);
            return;
         // Types 12 and 13 share a tag but call showDeleteCardError on different views,
         // CardDeleteView and CardManageView.
         case 12:
            ((CardDeleteView)view).showDeleteCardError(this.tag);
            return;
         case 13:
            ((CardManageView)view).showDeleteCardError(this.tag);
            return;
         case 14:
            ((CardManageView)view).showDeleteCardConfirmation(this.tag);
            return;
         case 15:
            ((CardManageView)view).showSetCardNameDialog(this.tag);
            return;
         case 16:
            ((DeleteErrorView)view).showDeleteError(this.tag);
            return;
         // Types 17 and 18 target MapView4, and types 19 to 25 target ProfileView.
         case 17:
            ((MapView4)view).setSelectedPromocode(this.tag);
            return;
         case 18:
            ((MapView4)view).showAddError(this.tag);
            return;
         case 19:
            ((ProfileView)view).setEmail(this.tag);
            return;
         case 20:
            ((ProfileView)view).setName(this.tag);
            return;
         case 21:
            ((ProfileView)view).setPhone(this.tag);
            return;
         case 22:
            ((ProfileView)view).showAddPromoError(this.tag);
            return;
         case 23:
            ((ProfileView)view).showPromoCodeAdded(this.tag);
            return;
         // Type 24 mirrors type 6 but on ProfileView; both skip the replay state.
         case 24:
            ((ProfileView)view).showToast(this.tag);
            return;
         case 25:
            ((ProfileView)view).setMenuHeaderDiscount(this.tag);
            return;
         // Types 26 to 29 target RadarScreenView.
         case 26:
            ((RadarScreenView)view).onMapTilesChanged(this.tag);
            return;
         case 27:
            ((RadarScreenView)view).setAutoDetails(this.tag);
            return;
         case 28:
            ((RadarScreenView)view).shareLink(this.tag);
            return;
         case 29:
            ((RadarScreenView)view).showNotificationText(this.tag);
            return;
         // Any unlisted type reaches this branch, so it needs a RadarScreenView even though its
         // tag is openWebLink.
         default:
            ((RadarScreenView)view).showNotificationText(this.tag);
      }
   }
}
