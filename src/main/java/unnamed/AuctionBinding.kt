package unnamed

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * One binding shape of eleven views shared by two screens: the auction card and the sign-in code
 * screen. Each screen reads the slots under its own names, listed below.
 */
class AuctionBinding(
    @JvmField val a: View,
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
    @JvmField val g: View,
    @JvmField val h: View,
    @JvmField val i: View,
    @JvmField val j: View,
    @JvmField val k: View
) : ViewBinding {

    override fun getRoot(): View = a

    // Auction card.
    val firstStepButton: View get() = b
    val secondStepButton: View get() = c
    val priceInput: View get() = d
    val actionButton: View get() = e
    val card: View get() = f
    val optionsList: View get() = g
    val priceProgress: View get() = h
    val priceSeekBar: View get() = i
    val priceInputLayout: View get() = j
    val suggestedPriceText: View get() = k

    // Sign-in code screen.
    val presetInput: View get() = b
    val presetInputLayout: View get() = c
    val submitButton: View get() = d
    val buttonSendAgain: View get() = e
    val legalBadge: View get() = f
    val passwordEditText: View get() = g
    val secureBadge: View get() = h
    val textInputLayout: View get() = i
    val legalContent: View get() = j
    val mainContent: View get() = k
}
