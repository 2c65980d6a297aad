/*
 * Handles a click on a panel owned by owner: when hideOnClick is set it hides the owner first,
 * then runs one of the owner's stored actions, chosen by kind.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class PanelClickListener implements View.OnClickListener {
   public final int kind;
   public final Animator2 owner;

   public PanelClickListener(Animator2 owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      Function0 action;
      // 0 runs firstAction, 1 runs secondAction, and any other value only hides; a null action is
      // skipped.
      switch(kind) {
      case 0:
         if (owner.hideOnClick) {
            owner.hide();
         }

         action = owner.firstAction;
         if (action != null) {
            action.invoke();
         }
         break;
      case 1:
         if (owner.hideOnClick) {
            owner.hide();
         }

         action = owner.secondAction;
         if (action != null) {
            action.invoke();
         }
         break;
      default:
         if (owner.hideOnClick) {
            owner.hide();
         }
      }
   }
}
