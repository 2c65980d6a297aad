/*
 * One click listener class shared by several MainActivity buttons, with the action fixed by the id
 * given at construction. The ids select relocating the user, opening the promo page of payment
 * settings, opening the navigation drawer, or showing a calculated order price. Any other id,
 * including CLICK_OPEN_INFO_SUBSCRIPTION_LINK, opens the cached city's car subscription link.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity

class MainClickListener(val activity: MainActivity, val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            CLICK_UPDATE_USER_POSITIONS -> {
                val presenter = activity.presenter
                AppLogger.log("MainActivity", "on_determinate_location_click")
                // A tap by the user forces a fresh fix.
                presenter.determinateUserCurrentLocation(force = true)
            }
            CLICK_OPEN_PROMO -> {
                Analytics.logEvent(AnalyticsEvent.PROMO_BTN_ON_MAP_CLICK)
                // The extra asks PaymentSettingsActivity to open on its PROMO page.
                activity.startActivity(
                    Intent(activity, PaymentSettingsActivity::class.java)
                        .putExtra("EXTRA_SHOW_PAGE_STR", "PROMO")
                )
            }
            // Opens the drawer from the start edge, which is left or right depending on layout
            // direction.
            CLICK_OPEN_SUBSCRIPTION_SETTINGS -> activity.binding.drawerLayout
                .openDrawer(GravityCompat.START)
            CLICK_CALCULATE_PRICE -> {
                val presenter = activity.presenter
                // The slot is looked up for the order's own tariff (mask 3 takes it from the order).
                val priceOption = PriceCalculationManager.findBestSlot(
                    (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor, 0, 3
                )
                // With no matching slot, or when it has no price for the tariff, nothing is shown.
                if (priceOption != null) {
                    // The tariff comes from the shared booking state, not from the slot.
                    val orderState = PreparingOrderInteractorImpl.bookingState
                    val price = priceOption.findTariffPrice(orderState.tariff.id, null)
                    if (price != null) {
                        // The price is shown together with the order date the slot was calculated
                        // for.
                        activity.showOrderPrice(price, priceOption.calculationOrderDate)
                    }
                }
            }
            else -> {
                val presenter = activity.presenter
                // Reads only the cache; a missing cache or a null or empty link leaves the click
                // without effect.
                val citySettings = presenter.citySettingsInteractor.loadFromCache()
                citySettings?.carSubscriptionDetailsLink?.takeIf { it.isNotEmpty() }
                    ?.let {
                        presenter.viewState.openLink(it)
                    }
            }
        }
    }

    companion object {
        const val CLICK_UPDATE_USER_POSITIONS = 0
        const val CLICK_OPEN_PROMO = 1
        const val CLICK_OPEN_SUBSCRIPTION_SETTINGS = 2
        const val CLICK_CALCULATE_PRICE = 3
        const val CLICK_OPEN_INFO_SUBSCRIPTION_LINK = 4
    }
}
