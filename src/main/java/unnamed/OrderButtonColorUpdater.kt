/*
 * Animates an order button between two color pairs: each frame takes the animated fraction, blends
 * the tint and text colors with the button's ArgbEvaluator and applies them to the drawable and
 * labels.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import ru.seltetia.cydera.ui.view.main.OrderButton

class OrderButtonColorUpdater(
    private val button: OrderButton,
    private  val tintFrom: Int,
    private  val tintTo: Int,
    private  val textFrom: Int,
    private  val textTo: Int,
    private  val drawable: Drawable,
    private  val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Mode 0 colors only the auction label. Any other value colors the price and order labels
        // together. In every mode, an animated value that is not a Float leaves the colors as they
        // are.
        when (mode) {
            0 -> {
                (animation.animatedValue as? Float)?.let { currFraction ->
                    val tintColor = button.argbEvaluator.evaluate(currFraction,  tintFrom, tintTo) as Int

                    val textColor = button.argbEvaluator.evaluate(currFraction,  textFrom, textTo) as Int

                    drawable.setTint(tintColor)

                    button.auctionTextView.setTextColor(textColor)
                }
            }
            else -> {
                (animation.animatedValue as? Float)?.let { currFraction ->
                    val tintColor = button.argbEvaluator.evaluate(currFraction,  tintFrom, tintTo) as Int

                    val textColor = button.argbEvaluator.evaluate(currFraction, textFrom, textTo) as Int

                    drawable.setTint(tintColor)

                    button.priceTextView.setTextColor(textColor)
                    button.orderTextView.setTextColor(textColor)
                }
            }
        }
    }
}
