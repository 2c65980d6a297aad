/*
 * Forwards each back press to the RadarActivity's presenter. super(true) creates the callback
 * enabled, so it handles back presses as soon as it is registered.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import ru.seltetia.cydera.ui.screens.radar.RadarActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final RadarActivity activity;

    public BackPressCallback(RadarActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.getPresenter().onBackPressed();
    }
}
