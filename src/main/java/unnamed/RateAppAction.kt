/*
 * Dialog actions for RateAppFragment, chosen by kind. Kind 0 handles the rating: four stars or
 * more swaps in a like icon and a store-specific request, then schedules kind 2 after 2.5 seconds.
 * Lower ratings close the dialog. Kind 1 only closes the dialog. Any other kind closes it and
 * starts the in-app review flow in a new coroutine scope.
 */
package unnamed

import android.view.View
import kotlinx.coroutines.launch
import ru.seltetia.cydera.R

class RateAppAction(
  private val owner: RateAppFragment,
  private val kind: Int,
) : Function0<Any?> {
	override fun invoke(): Any {
		when (kind) {
			0 -> {
				val dialog = owner.dialog
				val starRating = owner.ratingView
				val context = owner.context
				val message = owner.messageView
				// The isHandled flag makes every later kind 0 call on the same fragment return at
				// once.
				if (owner.isHandled) return Unit
				owner.isHandled = true
				// A missing rating view counts as 0, so the dialog closes.
				if ((starRating?.rating ?: 0.0f) >= 4.0) {
					starRating?.visibility = View.INVISIBLE
					owner.iconView?.let {
						it.imageTintList = null
						it.setImageResource(R.drawable.icon_like)
					}
					// Store flavor of this build
					val storeFlavor = "ruStore"
					if (storeFlavor == "googlePlay") message?.text = context.getString(R.string.rate_request, context.getString(R.string.rate_google))
					else if (storeFlavor == "huaweiAppGallery") message?.text = context.getString(R.string.rate_request, context.getString(R.string.rate_huawei))
					else if (storeFlavor == "ruStore") message?.text = context.getString(R.string.rate_request, context.getString(R.string.rate_rustore))
					else {
						dialog.dismiss()
						return Unit
					}
					AndroidUtils.runDelayed(2500L, RateAppAction(owner, 2))
				} else {
					dialog.dismiss()
				}
				return Unit
			}
			1 -> {
				owner.dialog.dismiss()
				return Unit
			}
			else -> {
				try {
					owner.dialog.dismiss()
					CoroutineScopes.newScope().launch { AppReviewFlow(owner).run() }
				} catch (e: Exception) {
					return Unit
				}
				return Unit
			}
		}
	}
}
