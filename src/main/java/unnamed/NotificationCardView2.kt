/*
 * A card view that inflates the notification layout and styles itself in its constructor. It binds
 * a TaskConfig by showing the icon and title only when they are present, and always hides the
 * detail line. Measuring limits the height to a dimension resource read once at construction.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import ru.seltetia.cydera.R

class NotificationCardView2(context: Context) : CardView(context, null), NotificationBindable {
  val iconView: ImageView
  val titleView: TextView
  val detailView: TextView
  /**
   * This is read before inflation and used on every onMeasure.
   */
  val maxHeight: Int

  init {
    val minHeight = context.resources.getDimensionPixelSize(R.dimen.card_notification_min_height)
    maxHeight = context.resources.getDimensionPixelSize(R.dimen.card_notification_max_height)
    // This attaches the layout to this card, so the findViewById calls below need it first.
    inflate(context, R.layout.view_notification_card, this)
    setMinimumHeight(minHeight)
    setCardBackgroundColor(context.getColor(R.color.card_surface))
    // On a density-2 screen, this gives a 16 px radius and an 8 px elevation.
    radius = dp(8f)
    cardElevation = dp(4f)
    iconView = findViewById(R.id.notificationIcon)
    titleView = findViewById(R.id.notificationText)
    detailView = findViewById(R.id.statusText)
  }

  override fun bind(notification: TaskConfig) {
    // The id is used as a drawable resource, and a null id hides the icon.
    notification.id?.let {
      iconView.setImageResource(it)
      iconView.visibility = View.VISIBLE
    } ?: run { iconView.visibility = View.GONE }
    // An empty tag is treated like a missing one.
    val text = notification.tag?.takeIf { value -> value.isNotEmpty() }
    text?.let {
      titleView.text = it
      titleView.visibility = View.VISIBLE
    } ?: run { titleView.visibility = View.GONE }
    detailView.visibility = View.GONE
  }

  override fun getViewRef(): View = this

  /** [value] dp in pixels. */
  private fun dp(value: Float): Float = value * resources.displayMetrics.density

  // Caps the card's height at the configured maximum
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The parent's height constraint is kept when it is within maxHeight; otherwise maxHeight
    // applies.
    val parentHeightMode = View.MeasureSpec.getMode(heightMeasureSpec)
    val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
    val cappedHeightSpec =
      if (parentHeightMode != View.MeasureSpec.UNSPECIFIED && parentHeight <= maxHeight) {
        heightMeasureSpec
      } else {
        // An UNSPECIFIED mode, or any limit above maxHeight, becomes AT_MOST maxHeight. For
        // example, EXACTLY 1000 with a max of 600 becomes AT_MOST 600.
        View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
      }
    super.onMeasure(widthMeasureSpec, cappedHeightSpec)
  }
}
