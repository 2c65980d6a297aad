/*
 * Forwards a star tap to OrderRatingActivity.onRatingClicked with the row's itemView. Indexes 0 to
 * 3 give ratings 1 to 4, and any other index, negatives included, gives 5.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.activities.OrderRatingActivity

class RatingStarClickListener(
    val activity: OrderRatingActivity,
    val holder: RatingItemViewHolder,
    val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> OrderRatingActivity.onRatingClicked(activity, holder.itemView, 1)
            1 -> OrderRatingActivity.onRatingClicked(activity, holder.itemView, 2)
            2 -> OrderRatingActivity.onRatingClicked(activity, holder.itemView, 3)
            3 -> OrderRatingActivity.onRatingClicked(activity, holder.itemView, 4)
            else -> OrderRatingActivity.onRatingClicked(activity, holder.itemView, 5)
        }
    }
}
