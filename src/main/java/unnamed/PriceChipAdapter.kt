/*
 * Shows one chip per price, each labelled with PriceFormatter's format2 text and checked when its
 * position equals selectedPosition. When the first holder is created, it measures every price
 * label against the screen width once. It then stores an extraPadding that is added to the start
 * and end padding of every chip created afterwards.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import ru.seltetia.cydera.R

class PriceChipAdapter(val context: Context, val prices: List<Int>, val onPriceClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts as NO_POSITION, so no chip is checked until this field is set.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
    /**
     * Once true, measuring is never repeated, and the stored extraPadding applies to all later
     * chips.
     */
    var paddingComputed = false
    var extraPadding = 0
    var textPaint: TextPaint? = null
    var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int = prices.size
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        val item = prices[position]
        val chip = itemHolder.binding.chip
        val adapter = itemHolder.adapter
        chip.text = PriceFormatter(adapter.context, item).format2()
        chip.isChecked = adapter.selectedPosition == itemHolder.absoluteAdapterPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(2131492952, parent, false) ?: throw NullPointerException("rootView")
        val chip = view as Chip
        val binding = ChipItemBinding(chip, 0)
        if (!paddingComputed) {
            textPaint = chip.paint
            val startPadding = chip.chipStartPadding.toInt()
            val endPadding = chip.chipEndPadding.toInt()

            val tp = textPaint
            // If no paint is available, nothing is measured and paddingComputed stays false, so
            // the next onCreateViewHolder tries again.
            if (tp != null) {
                paddingComputed = false
                try {
                    val point = Point()
                    val displayMetrics = Resources.getSystem().displayMetrics
                    val displayWidth = displayMetrics.widthPixels
                    point.x = displayWidth
                    point.y = displayMetrics.heightPixels

                    // The running width starts with the list's horizontal padding on both sides.
                    var rollingWidth = context.resources.getDimensionPixelSize(R.dimen.recycler_horisontal_padding) * 2
                    var n = 0
                    var previousChipWidth = 0
                    for (index in 0 until prices.size) {
                        val text = PriceFormatter(context, prices[index]).format2()
                        val rect = Rect()
                        tp.getTextBounds(text, 0, text.length, rect)
                        // A chip's width is its text bounds plus 8 dp plus its start and end
                        // padding.
                        val chipWidth = rect.width() + DensityUtils.dpToPx(8f) + startPadding + endPadding
                        val nextWidth = rollingWidth + chipWidth
                        // This is the first chip that does not fully fit on screen; n counts the
                        // chips before it that do fit.
                        if (nextWidth >= displayWidth) {
                            val remainingWidth = displayWidth - rollingWidth
                            // This is the fraction of the overflowing chip that would still be
                            // visible. Example: width 1000, running width 900, chip 120 gives 100
                            // / 120 = 0.83.
                            val percentage = remainingWidth.toDouble() / chipWidth
                            extraPadding = when {
                                // At 0.3 or less, the leftover space plus 80% of the previous
                                // chip's width is spread over the n chips that fit.
                                percentage <= 0.3 -> ((previousChipWidth * 0.8f + remainingWidth) / n).toInt()
                                // Above 0.7, the chips are widened so that about half of the
                                // overflowing chip stays visible. Example: (100 - 60) / 3 = 13 for
                                // n = 3.
                                percentage > 0.7 -> ((remainingWidth - chipWidth * 0.5f) / n).toInt()
                                else -> 0
                            }
                            paddingComputed = true
                            break
                        }
                        n++
                        rollingWidth = nextWidth
                        previousChipWidth = chipWidth
                    }
                } catch (e: Exception) {
                    // ignore
                }
                // If every chip fit, or measuring threw, padding is fixed at zero and measuring is
                // marked as done.
                if (!paddingComputed) {
                    paddingComputed = true
                    extraPadding = 0
                }
            }
        }
        if (paddingComputed) {
            // Integer division splits the extra evenly between the two sides. For example, 13 adds
            // 6 on each side.
            chip.chipStartPadding = chip.chipStartPadding + extraPadding / 2
            chip.chipEndPadding = chip.chipEndPadding + extraPadding / 2
        }
        return ItemViewHolder(this, binding)
    }
}
