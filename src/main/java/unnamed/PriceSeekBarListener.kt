/*
 * Links a seek bar on the radar auction sheet to the price input. When the user moves the bar, its
 * progress is read as a percentage of the controller's price range and snapped to the presenter's
 * price step. Releasing the bar hands back to RadarViewController.
 */
package unnamed

import android.widget.SeekBar
import kotlin.math.roundToInt
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import tgf.core.view.text.DigitInputEditText

class PriceSeekBarListener(
    private val controller: RadarViewController,
    private val activity: RadarActivity
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }

        val priceRange = controller.priceRange ?: return
        val digitInputEditText = (activity.binding.auctionSheet.priceInput as DigitInputEditText).price
        val first = priceRange.first

        // With range 100..500 and progress 25, last is 400 and the price is 100 + 100 = 200. A
        // step of 50 keeps 200, while a step of 30 rounds 6.67 to 7 and gives 210.
        var last = priceRange.last - first

        val ratio = progress / 100.0
        var oldPrice = first + (ratio * last).toInt()

        // Snap the price to the presenter's step; a non-positive step divides by 1.
        val digitInputEditText2 = activity.presenter.priceStep().coerceAtLeast(1)
        oldPrice = (oldPrice / digitInputEditText2.toFloat()).roundToInt() * digitInputEditText2

        // Only a changed value marks the price dirty and writes the input.
        if (digitInputEditText != oldPrice) {
            controller.priceDirty = true
            (activity.binding.auctionSheet.priceInput as DigitInputEditText).price = oldPrice
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        RadarViewController.updateSeekBarProgress(this.controller)

        (activity.binding.auctionSheet.priceInput as DigitInputEditText).setTextSelection(false)
    }
}
