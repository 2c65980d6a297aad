package unnamed

import androidx.annotation.DrawableRes

/**
 * The icon of a payment type or card system: the drawable and whether it is a one-colour icon
 * that takes the screen's tint (card system logos keep their own colours).
 */
class IconState(@DrawableRes val iconRes: Int, val tintable: Boolean) {
    /** The drawable under the name the auction order rows read it by. */
    val resId: Int get() = iconRes

    /** Whether the icon keeps its own colours (a card system logo) rather than taking the tint. */
    val isColored: Boolean get() = !tintable
}
