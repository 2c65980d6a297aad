/*
 * Binds a fixed list of rating questions to rating_item rows. Each row shows its 1-based number
 * out of the total, the question text and five star icons tinted by the stored rating. The item
 * count and the three tint colours are read once, at construction.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.OrderRatingActivity

class RatingQuestionsAdapter(private val activity: OrderRatingActivity, private val questions: List<RatingQuestionItem>)
    : RecyclerView.Adapter<RatingItemViewHolder>() {

    /**
     * Fixed at construction, so getItemCount does not follow later changes to the list's size.
     */
    private val count = questions.size
    private val inflater = LayoutInflater.from(activity)

    private val colorDefault = activity.getColor(R.color.colorStarDefault)
    private val colorDisabled = activity.getColor(R.color.colorStarDisabled)
    private val colorActive = activity.getColor(R.color.colorAccent)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingItemViewHolder {
        val view = inflater.inflate(R.layout.rating_item, parent, false)
        return RatingItemViewHolder(this, view)
    }

    override fun getItemCount(): Int {
        return count
    }

    override fun onBindViewHolder(holder: RatingItemViewHolder, position: Int) {
        val question = questions[position]
        // Position is 0-based, so the first of 5 questions gets the arguments 1 and 5.
        holder.numberView.text = activity.getString(R.string.rating_item_number, position + 1, count)
        holder.textView.text = question.question.question
        val rating = question.rating
        // A rating of 0 or below counts as unrated, and all five stars take the default colour.
        if (rating <= 0) {
            holder.star1.setColorFilter(colorDefault)
            holder.star2.setColorFilter(colorDefault)
            holder.star3.setColorFilter(colorDefault)
            holder.star4.setColorFilter(colorDefault)
            holder.star5.setColorFilter(colorDefault)
        } else {
            // Only the star whose number equals the rating gets the accent colour; for rating 3,
            // star 3 is accent and stars 1, 2, 4 and 5 are disabled, while a rating above 5
            // disables all five.
            holder.star1.setColorFilter(if (rating == 1) colorActive else colorDisabled)
            holder.star2.setColorFilter(if (rating == 2) colorActive else colorDisabled)
            holder.star3.setColorFilter(if (rating == 3) colorActive else colorDisabled)
            holder.star4.setColorFilter(if (rating == 4) colorActive else colorDisabled)
            holder.star5.setColorFilter(if (rating == 5) colorActive else colorDisabled)
        }
    }
}
