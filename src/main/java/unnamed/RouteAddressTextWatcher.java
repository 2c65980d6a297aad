/*
 * Text watcher for an address field that notifies the AddressInputPresenter's text listener before
 * and after each edit, without passing on the edit's details.
 */
package unnamed;

import android.text.Editable;

public final class RouteAddressTextWatcher extends SimpleTextWatcher {
    public final AddressInputPresenter presenter;

    public RouteAddressTextWatcher(AddressInputPresenter presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The listener is fetched from the presenter on every callback, so replacing it on the
        // presenter takes effect at the next edit.
        presenter.getTextListener().onBeforeTextChanged();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        presenter.getTextListener().onAfterTextChanged();
    }
}
