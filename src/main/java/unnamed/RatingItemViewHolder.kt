package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.OrderRatingActivity

/**
 * A row of RatingQuestionsAdapter: the question's number and text and five stars. A tap on a star
 * rates the row's question with that many stars.
 */
class RatingItemViewHolder(val adapter: RatingQuestionsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val numberView: TextView = view.requireViewById(R.id.rating_item_tv_number)
    val textView: TextView = view.requireViewById(R.id.rating_item_tv_text)
    val star1: ImageView = view.requireViewById(R.id.rating_item_star1)
    val star2: ImageView = view.requireViewById(R.id.rating_item_star2)
    val star3: ImageView = view.requireViewById(R.id.rating_item_star3)
    val star4: ImageView = view.requireViewById(R.id.rating_item_star4)
    val star5: ImageView = view.requireViewById(R.id.rating_item_star5)

    init {
        val activity = view.context as OrderRatingActivity
        listOf(star1, star2, star3, star4, star5).forEachIndexed { index, star ->
            star.setOnClickListener(RatingStarClickListener(activity, this, index))
        }
    }
}
