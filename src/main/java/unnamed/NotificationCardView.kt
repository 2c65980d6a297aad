/*
 * Card view for in-app driver notifications. It inflates its own layout and styles itself from
 * resource dimensions and colours. showNotification applies the optional TaskConfig values as
 * colours, an icon and a title, and hides the icon or title when its value is missing. onMeasure
 * caps the card's height at a fixed dimension.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView

class NotificationCardView(context: Context) : CardView(context, null), NotificationBindable {

    /**
     * Upper limit on the card's height, applied in onMeasure.
     */
    private val fixedHeight: Int = context.getResources().getDimensionPixelSize(R.dimen.driver_notification_height)
    private val iconView: ImageView
    private val titleView: TextView
    private val detailView: TextView

    init {
        val minHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_min_height)

        // This inflates into the card itself, so the findViewById calls below must come after it.
        View.inflate(context, R.layout.driver_notification_view, this)
        setMinimumHeight(minHeight)
        setCardBackgroundColor(context.getColor(R.color.neutral_a))
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.notification_radius).toFloat())
        setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.notification_elevation).toFloat())

        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        detailView = findViewById(R.id.text)
    }

    override fun showNotification(notification: TaskConfig) {
        // These fields are read as colour ints. A null value leaves the current colour as it was.
        notification.maxRetries?.let { setCardBackgroundColor(it.toInt()) }
        notification.timeoutSec?.let { colorInt ->
            titleView.setTextColor(colorInt.toInt())
            detailView.setTextColor(colorInt.toInt())
        }
        notification.backoffSec?.let { iconView.setColorFilter(it.toInt()) }
        // The icon is shown only when id is set, and id is used as a drawable resource id.
        // Otherwise the icon is removed from the layout.
        notification.id?.let { iconId ->
            iconView.setImageResource(iconId.toInt())
            iconView.visibility = View.VISIBLE
        } ?: run { iconView.visibility = View.GONE }

        // A null tag and an empty tag both hide the title.
        notification.tag?.let { title ->
            if (title.isNullOrEmpty()) null else title
        }?.run {
            titleView.text = this
            titleView.visibility = View.VISIBLE
        } ?: run { titleView.visibility = View.GONE }

        // The detail text is hidden on every call, whatever the config holds.
        detailView.visibility = View.GONE
    }

    override fun getViewRef(): View {
        return this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets the card be shorter than fixedHeight but never taller, replacing the
        // parent's height spec.
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                fixedHeight,
                MeasureSpec.AT_MOST
            )
        )
    }

}
