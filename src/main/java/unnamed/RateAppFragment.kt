package unnamed

import android.content.Context
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The "rate the app" prompt of the main screen. Picking stars runs RateAppAction kind 0
 * once: four or more ask for a store review, fewer close the prompt. The button closes it (kind 1).
 */
class RateAppFragment(val activity: MainActivity) {
    val context: Context get() = activity

    /** Set by the first rating, so a later change of the stars does nothing. */
    var isHandled = false

    val dialog: AppAlertDialog

    val iconView: ImageView?
    val messageView: TextView?
    val ratingView: RatingBar?

    init {
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        builder.setView(R.layout.dialog_rate_app)
        builder.negativeButton(R.string.action_not_now, RateAppAction(this, 1))
        dialog = builder.build()
        val root = dialog.customView
        iconView = root?.findViewById(R.id.rate_app_icon)
        messageView = root?.findViewById(R.id.rate_app_message)
        ratingView = root?.findViewById(R.id.rate_app_rating)
        ratingView?.setOnRatingBarChangeListener { _, _, fromUser ->
            if (fromUser) RateAppAction(this, 0).invoke()
        }
    }
}
