/*
 * Moxy view contract for a screen that shows a title, a loading state, a list of items, and error
 * or info messages.
 */
package unnamed;

import java.util.List;

import moxy.MvpView;

public interface FastestTariffView extends MvpView {
    void showTitle(String title);

    void setLoading(boolean isLoading);

    void showItems(List items);

    void showError(String message);

    void showInfo(String message);
}
