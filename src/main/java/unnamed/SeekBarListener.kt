/*
 * Routes seek bar callbacks to one of three screens, chosen by kind and cast from target. For
 * kinds 0 and 1, a user drag maps progress 0–100 onto the target's price range and rounds to its
 * step before updating the price input; any other kind forwards the raw progress to the payment
 * processor. On release, kinds 0 and 1 resync the bar's progress and clear the input's text
 * selection.
 */
package unnamed

import android.widget.SeekBar
import kotlin.math.roundToInt
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import tgf.core.view.text.DigitInputEditText

class SeekBarListener(
    val target: Any,
    val kind: Int
) : SeekBar.OnSeekBarChangeListener {

    private fun onStartDrag(seek: SeekBar) {}

    private fun onStopDrag(seek: SeekBar) {}

    private fun onDragUpdate(seek: SeekBar) {}

    private fun onDragReset(seek: SeekBar) {}

    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val dialog = target as PriceInputDialog
                if (fromUser) {
                    val editText = dialog.priceInput
                    val current = if (editText != null) editText.price else -1
                    val range = dialog.priceRange
                    // Example: range 100..600, progress 37 gives 100 + 185 = 285; with step 50,
                    // 285 / 50 = 5.7 rounds to 6, so the price becomes 300.
                    val rangeSize = range.last - range.first
                    val interpolated = dialog.priceRange.first + (progress.toDouble() / 100.0 * rangeSize).toInt()
                    val step = dialog.maxPrice
                    // A step of zero or less falls back to a divisor of 1.
                    val divisor = if (step <= 0) 1.0f else step.toFloat()
                    val rounded = (interpolated / divisor).roundToInt() * step
                    // An absent input reads as -1; the price is written only when it changes, with
                    // the flag set first.
                    if (current != rounded) {
                        dialog.isEnabledFlag = true
                        dialog.priceInput?.price = rounded
                    }
                }
            }
            1 -> {
                val fragment = target as MainAuctionFragment
                if (fromUser) {
                    val current = (fragment.binding?.priceInput as DigitInputEditText?)?.price ?: -1
                    val range = fragment.priceRange
                    val rangeSize = range.last - range.first
                    val interpolated = fragment.priceRange.first + (progress.toDouble() / 100.0 * rangeSize).toInt()
                    val step = fragment.priceStep
                    val divisor = if (step <= 0) 1.0f else step.toFloat()
                    val rounded = (interpolated / divisor).roundToInt() * step
                    if (current != rounded) {
                        fragment.updatingPrice = true
                        fragment.updatePrice(rounded)
                    }
                }
            }
            else -> {
                // Every kind other than 0 and 1 lands here, whether or not the change came from
                // the user.
                val activity = target as OrderPaymentActivity
                val viewModel = activity.presenter
                val processor = viewModel.processor
                processor.setProgress(progress)
            }
        }
    }

    /**
     * Touch start needs no action for any kind.
     */
    override fun onStartTrackingTouch(seek: SeekBar) {
        when (kind) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }

    override fun onStopTrackingTouch(seek: SeekBar) {
        when (kind) {
            0 -> {
                val dialog = target as PriceInputDialog
                dialog.updateProgress()
                dialog.priceInput?.setTextSelection(false)
            }
            1 -> {
                val fragment = target as MainAuctionFragment
                MainAuctionFragment.updateSeekBarProgress(fragment)
                val binding = fragment.binding
                if (binding != null) {
                    (binding.priceInput as DigitInputEditText).setTextSelection(false)
                }
            }
            2 -> {}
        }
    }
}
