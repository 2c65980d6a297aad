/*
 * Moxy view state for the black-list screen. Every view call is first recorded in viewCommands,
 * then delivered to each attached view, then reported back through afterApply. The command's
 * strategy decides what a view that attaches later gets replayed. Commands that share a tag under
 * AddToEndSingleTagStrategy replace one another, so only the latest show or hide of the message
 * box, the list and the progress indicators survives. SkipStrategy commands reach only the views
 * attached at call time.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class BlackListViewState extends MvpViewState<BlackListView> implements BlackListView {
   @Override
   public final void clearMessage() {
      // Shares the message-box tag with showMessageBox and hideMessageBox, so clearing replaces
      // whichever of the three was queued last.
      SingleTagCommand command = new SingleTagCommand(0, "BlackListView_message_box", AddToEndSingleTagStrategy.class);
      // Recording comes before delivery, so the queue holds the command even when no view is
      // attached, and a view attaching later gets it replayed.
      this.viewCommands.beforeApply(command);
      // With no attached view the command stays queued and afterApply is not called.
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).clearMessage();
         }

         // afterApply runs only after every attached view has received the call, which lets the
         // strategy adjust the queue once delivery is done.
         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void hideFullscreenProgress() {
      // Uses the same tag as showFullscreenProgress, so a view attaching later sees only the more
      // recent of the two.
      ListTagCommand command = new ListTagCommand(25, "BlackListView_fullscreen_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).hideFullscreenProgress();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void hideList() {
      // Pairs with showList through the list tag, so only the last of the two is replayed.
      SingleTagCommand command = new SingleTagCommand(4, "BlackListView_list", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).hideList();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void hideLoadingProgress() {
      // Pairs with showLoadingProgress through the loading-progress tag.
      ListTagCommand command = new ListTagCommand(27, "BlackListView_loading_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).hideLoadingProgress();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void hideMessageBox() {
      // Uses the message-box tag shared with clearMessage and showMessageBox.
      SingleTagCommand command = new SingleTagCommand(1, "BlackListView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).hideMessageBox();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void setRefreshing(boolean refreshing) {
      // The refreshing flag is captured in the command, so a replay passes the same value that was
      // given here.
      BooleanCommand command = new BooleanCommand(1, refreshing);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).setRefreshing(refreshing);
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showConnectionError() {
      // SkipStrategy keeps nothing in the queue, so a view attached after this call never sees the
      // connection error.
      ListTagCommand command = new ListTagCommand(29, "show_connection_error", SkipStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showConnectionError();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showError() {
      // Like showConnectionError, this is not kept for views that attach later.
      SingleTagCommand command = new SingleTagCommand(2, "show_error", SkipStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showError();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showErrorMessage(String message) {
      // The message text is carried inside the command so that a replay shows the same text.
      StringViewCommand command = new StringViewCommand(message, 6);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showErrorMessage(message);
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showFullscreenProgress() {
      SingleTagCommand command = new SingleTagCommand(3, "BlackListView_fullscreen_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showFullscreenProgress();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showItems(List items) {
      // The same items argument is handed to the command for replay and to each attached view.
      ListCommand command = new ListCommand(1, items);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showItems(items);
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showList() {
      // Pairs with hideList through the list tag.
      ListTagCommand command = new ListTagCommand(26, "BlackListView_list", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showList();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showLoadingProgress() {
      // Pairs with hideLoadingProgress through the loading-progress tag.
      SingleTagCommand command = new SingleTagCommand(5, "BlackListView_loading_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showLoadingProgress();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void showMessageBox() {
      // Third user of the message-box tag, after clearMessage and hideMessageBox.
      ListTagCommand command = new ListTagCommand(28, "BlackListView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).showMessageBox();
         }

         this.viewCommands.afterApply(command);
      }

   }

   @Override
   public final void onPhoneRemoved(final String phone) {
      // Added to the end, so a reattached view replays the removal after the list it applies to.
      ViewCommand<BlackListView> command = new ViewCommand<BlackListView>("onPhoneRemoved", AddToEndStrategy.class) {
         // Delivers the phone captured from the enclosing call, both to current views and on
         // replay to later ones.
         @Override
         public void apply(BlackListView view) {
            view.onPhoneRemoved(phone);
         }
      };
      // Recorded before delivery, as with the other commands, so the removal is queued even with
      // no view attached.
      this.viewCommands.beforeApply(command);
      if (!this.hasNotView()) {
         Iterator iterator = this.views.iterator();

         while(iterator.hasNext()) {
            ((BlackListView)iterator.next()).onPhoneRemoved(phone);
         }

         this.viewCommands.afterApply(command);
      }

   }
}
