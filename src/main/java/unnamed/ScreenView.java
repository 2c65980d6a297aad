/*
 * Moxy view contract for a screen that switches between content, dialog, progress, empty, hint and
 * retry states and shows a count.
 */
package unnamed;

import moxy.MvpView;

public interface ScreenView extends MvpView {
   void hideContent();

   void hideDialog();

   void hideProgress();

   void showContent();

   void showCount(int count);

   void showDialog();

   void showEmpty();

   void showHint();

   void showRetry();
}
