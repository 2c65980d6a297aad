/*
 * One click listener serves several profile menu views, and action chooses the behaviour. Action 0
 * opens settings, 1 picks a photo from the gallery, 2 opens payment settings on the personal
 * account page and 3 opens discount cards. Any other action acts on the promo button according to
 * its tag.
 */
package unnamed

import android.content.Intent
import android.view.View
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity

class ProfileMenuClickListener(
	val fragment: ProfileMenuFragment,
	val action: Int,
) : View.OnClickListener {

	override fun onClick(view: View) {
		when (action) {
			0 -> fragment.onMenuItemClick(ProfileMenuItem.SETTINGS)
			1 -> fragment.photoPicker.pickFromGallery()
			2 -> {
				val activity = fragment.activity
				fragment.startActivity(
					Intent(
						activity,
						PaymentSettingsActivity::class.java
					).putExtra("EXTRA_SHOW_PAGE_STR", "PERSONAL_ACCOUNT")
				)
			}
			3 -> {
				val activity = fragment.activity
				fragment.startActivity(Intent(activity, DiscountCardsActivity::class.java))
			}
			else -> {
				// A missing button or an unrecognised tag does nothing.
				val tag = fragment.promoActionButton?.tag
				if (tag == "PROMO_ACTION_ADD") {
					fragment.applyPromoCode()
				} else if (tag == "PROMO_ACTION_CLEAR") {
					// Clearing drops the selected code and empties the input before the popup is
					// shown again.
					fragment.presenter.promoInteractor.clearPromocode()
					fragment.promoInput?.setText("")
					fragment.showPromoPopup()
				} else if (tag == "PROMO_ACTION_DROP_DOWN") {
					val promoPopup = fragment.promoPopup
					// The drop-down toggles. A showing popup is dismissed, and otherwise,
					// including when no popup exists yet, it is shown.
					if (promoPopup != null && promoPopup.popup.isShowing) {
						fragment.dismissPromoPopup()
					} else {
						fragment.showPromoPopup()
					}
				}
			}
		}
	}
}
