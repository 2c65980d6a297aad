/*
 * Moxy view state for OrderOptionsView: it stands in for the real views, records each call as a
 * ViewCommand and forwards it to every attached view. Every method keeps one order. It builds the
 * command and hands it to viewCommands.beforeApply so the queue can replay it to views attached
 * later. Then, only when hasNotView() is false, it calls the same method on each view in views and
 * reports viewCommands.afterApply. The strategy class chosen for each command decides what stays
 * queued, so changing a tag or strategy changes what a re-attached screen sees.
 */
package unnamed;

import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class OrderOptionsViewState extends MvpViewState implements OrderOptionsView {
   @Override
   public final void close() {
      // AddToEndSingleStrategy keeps close queued after it runs, unlike the one-execution commands
      // below.
      TaggedViewCommand viewCommand = new TaggedViewCommand(9, "close", AddToEndSingleStrategy.class);
      // Queued before forwarding, so the command is recorded even when no view is attached yet.
      super.viewCommands.beforeApply(viewCommand);
      // afterApply runs only after the command has reached at least one view; with no views, the
      // command just waits in the queue.
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).close();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void setEnabled(boolean enabled) {
      // The flag is captured in the command, so a replay delivers the value recorded at call time.
      BooleanViewCommand viewCommand = new BooleanViewCommand(4, enabled);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).setEnabled(enabled);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void setIntPair(int first, int second) {
      IntPairViewCommand viewCommand = new IntPairViewCommand(first, second, 3);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).setIntPair(first, second);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void setOrderOptions(VehicleType vehicleType, boolean first, boolean second) {
      // The vehicle type and both flags travel in one command, so a replay cannot apply one
      // without the others.
      OrderOptionsCommand viewCommand = new OrderOptionsCommand(vehicleType, first, second);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).setOrderOptions(vehicleType, first, second);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void setSelectedIds(Set ids) {
      SetViewCommand viewCommand = new SetViewCommand(ids, 1);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).setSelectedIds(ids);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void setSelectedOptions(SelectedOptions options) {
      SelectedOptionsCommand viewCommand = new SelectedOptionsCommand(options);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).setSelectedOptions(options);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showAnimalsTransportationWarning() {
      // Under OneExecutionStateStrategy, Moxy drops the command from the queue once it has been
      // applied, so the warning does not show again when a view re-attaches.
      TaggedViewCommand viewCommand = new TaggedViewCommand(14, "show_animals_transportation_warning", OneExecutionStateStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showAnimalsTransportationWarning();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showEnterPlateTextDialog() {
      // Also one-execution, so the dialog request is not replayed after it has reached a view.
      TaggedViewCommand viewCommand = new TaggedViewCommand(15, "show_enter_plate_text_dialog", OneExecutionStateStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showEnterPlateTextDialog();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showMessage(String message) {
      StringViewCommand viewCommand = new StringViewCommand(message, 8);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).showMessage(message);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showMessageBox() {
      // The three message-box methods share the tag OrderOptionsView_MessageBox under
      // AddToEndSingleTagStrategy, so a later one replaces any earlier one still queued. For
      // example, showOrderMessageBox after showMessageBox leaves only the order box to replay.
      TaggedViewCommand viewCommand = new TaggedViewCommand(10, "OrderOptionsView_MessageBox", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showMessageBox();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showMessageBoxAgain() {
      // Same tag as showMessageBox, so this command replaces it in the queue.
      TaggedViewCommand viewCommand = new TaggedViewCommand(11, "OrderOptionsView_MessageBox", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showMessageBoxAgain();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showOptionIncompatibleWithTariff() {
      // Shown once per call and not replayed after it has reached a view.
      TaggedViewCommand viewCommand = new TaggedViewCommand(13, "showOptionIncompatibleWithTariff", OneExecutionStateStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showOptionIncompatibleWithTariff();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showOrderMessageBox() {
      TaggedViewCommand viewCommand = new TaggedViewCommand(12, "OrderOptionsView_MessageBox", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showOrderMessageBox();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showOrderOptionsAnotherPassenger() {
      // Its own tag keeps this command independent of the message-box commands.
      TaggedViewCommand viewCommand = new TaggedViewCommand(8, "OrderOptionsView_another_passenger", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object v : this.views) {
            ((OrderOptionsView)v).showOrderOptionsAnotherPassenger();
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showTariffDetails(Tariff tariff) {
      // Type 0 makes ShowTariffCommand use the tag showOptionCompatibleWithTariff with
      // OneExecutionStateStrategy, and apply through OrderOptionsView.showTariffDetails.
      ShowTariffCommand viewCommand = new ShowTariffCommand(tariff, 0);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).showTariffDetails(tariff);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void showTwoStrings(String first, String second) {
      StringPairViewCommand viewCommand = new StringPairViewCommand(first, second, 6);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).showTwoStrings(first, second);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }

   @Override
   public final void updateOptions(List options, boolean first, int count, boolean second) {
      // All four arguments go into one command, so a replay restores them together.
      UpdateOptionsCommand viewCommand = new UpdateOptionsCommand(options, first, count, second);
      super.viewCommands.beforeApply(viewCommand);
      if (!this.hasNotView()) {
         for(Object view : this.views) {
            ((OrderOptionsView)view).updateOptions(options, first, count, second);
         }

         super.viewCommands.afterApply(viewCommand);
      }
   }
}
