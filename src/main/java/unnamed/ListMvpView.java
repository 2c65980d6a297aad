/*
 * Moxy view contract for a screen that lists Promotion items, with states for progress, empty,
 * message, single-item display and closing.
 */
package unnamed;

import java.util.List;

import moxy.MvpView;

public interface ListMvpView extends MvpView {
   void close();

   void hideProgress();

   void showEmpty();

   void hideMessage();

   void showItemAt(Promotion promotion, int i);

   void showItems(List<Promotion> list);

   void showMessage(String str);

   void showProgress();
}
