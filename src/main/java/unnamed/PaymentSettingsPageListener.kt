/*
 * Reacts to page changes in PaymentSettingsActivity's view pager. Selecting the PROMO page
 * schedules a LambdaDispatcher after a delay of 150 and logs an analytics event; any other page
 * hides the keyboard.
 */
package unnamed

import androidx.viewpager.widget.ViewPager
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity

class PaymentSettingsPageListener(private val activity: PaymentSettingsActivity) :
	ViewPager.OnPageChangeListener {
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
	}

	override fun onPageScrollStateChanged(state: Int) {
	}

	override fun onPageSelected(position: Int) {
		val adapter = activity.binding.viewPager.getAdapter()
		val pagerAdapter: PaymentSettingsPagerAdapter?
		pagerAdapter = if (adapter is PaymentSettingsPagerAdapter) {
			adapter
		} else {
			null
		}
		val tab: PaymentSettingsPage?
		tab = if (pagerAdapter == null) {
			null
		} else {
			pagerAdapter.pages.getOrNull(position)
		}
		if (tab === PaymentSettingsPage.PROMO) {
			AndroidUtils.runDelayed(150, LambdaDispatcher(activity, 5))
			Analytics.logEvent(AnalyticsEvent.PROMO_SETTINGS_OPENED)
		} else {
			AndroidUtils.hideKeyboardFromActivity(activity)
		}
	}
}
