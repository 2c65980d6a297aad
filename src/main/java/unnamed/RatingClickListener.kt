/*
 * Handles clicks on the order rating screen, and ratingAction chooses the path. Action 0 reads the
 * comment field and requires a positive rating. It then starts a submit coroutine in the
 * presenter's scope unless one is still active, and with no order id it dismisses the panel
 * instead. Any other action calls to action when rating is disabled, or, when feedback is enabled,
 * sets the order rating to maxRating.
 */
package unnamed

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import moxy.presenterScope
import ru.seltetia.cydera.ui.activities.OrderRatingActivity

class RatingClickListener(
    val ratingActivity: OrderRatingActivity,
    val ratingAction: Int  // 0 = submit rating; other values = secondary action
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (ratingAction) {
            0 -> {
                val presenter = ratingActivity.presenter
                val commentText: String? = (ratingActivity.binding.extra as TextInputEditText).text?.toString()

                val orderId = presenter.orderId
                if (orderId != null) {
                    // A rating of zero or below means none was chosen, so nothing is submitted and
                    // an error is shown.
                    if (presenter.rating <= 0.0f) {
                        presenter.viewState.showChoiceRatingError()
                        return
                    }
                    // A second tap while a submit job is still active starts nothing new, which
                    // avoids duplicate submissions.
                    if (presenter.submitJob == null || !presenter.submitJob!!.isActive) {
                        presenter.submitJob = CoroutineLauncher.launch(
                            scope = presenter.presenterScope,
                            block = PresenterSubmitAction(presenter, orderId, commentText, null)
                        )
                    }
                } else {
                    dismissPanel(presenter.viewState)
                }
            }
            else -> {
                val presenter = ratingActivity.presenter
                // The disabled check comes first, so isFeedbackEnabled is ignored whenever rating
                // is disabled.
                if (presenter.isRatingDisabled) {
                    presenter.viewState.callToAction()
                } else if (presenter.isFeedbackEnabled) {
                    val orderId = presenter.orderId
                    if (orderId != null) {
                        presenter.viewState.setOrderRating(presenter.maxRating, orderId.toLong())
                    }
                }
            }
        }
    }
}
