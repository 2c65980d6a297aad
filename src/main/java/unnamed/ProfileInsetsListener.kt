/*
 * Reacts to window insets on the profile menu screen. It pads the view down to the top inset, then
 * takes the bottom insets minus the navigation bar as the keyboard height and hands it to the
 * fragment and its promo popup. In New Year mode, for four app flavors, it also places a hat image
 * under the status bar.
 */
package unnamed

import androidx.core.view.WindowInsetsCompat
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment

class ProfileInsetsListener(
    private val view: View,
    private val fragment: ProfileMenuFragment,
    private val inflater: LayoutInflater
) : (View, WindowInsetsCompat) -> Unit {

    /**
     * Uses the system navigation_bar_height dimension when it exists. Otherwise an Activity on API
     * 30 or newer reads the bar's bottom inset from its decor view, and anything else counts as 0.
     */
    private fun getNavigationBarHeight(ctx: Context): Int {
        val resId = ctx.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId != 0) {
            ctx.resources.getDimensionPixelSize(resId)
        } else if (ctx is Activity && Build.VERSION.SDK_INT >= 30) {
            ctx.window.decorView.rootWindowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom
        } else {
            0
        }
    }

    override fun invoke(v1: View, insets: WindowInsetsCompat) {
        val top = checkedInsets(v1, "v1", insets, "insets", insets).top
        if (top > 0 && v1.paddingTop != top) {
            v1.setPadding(v1.paddingLeft, top, v1.paddingRight, v1.paddingBottom)
        }

        val bottomInsets = ViewUtils.contentBottomInsets(insets).bottom
        val navBarHeight = getNavigationBarHeight(view.context)
        // For example, bottom insets of 900 with a 120 pixel bar give 780. With the keyboard
        // hidden the two are equal and the result is 0, so the stored heights keep their last
        // positive value.
        val actualKeyboardHeight = bottomInsets - navBarHeight.coerceAtLeast(0)

        if (actualKeyboardHeight > 0) {
            fragment.keyboardHeight = actualKeyboardHeight
            fragment.promoPopup?.let { popup ->
                if (actualKeyboardHeight > 0 && popup.keyboardHeight != actualKeyboardHeight) {
                    popup.keyboardHeight = actualKeyboardHeight
                    popup.updateHeight()
                }
            }
        }

        val context = inflater.context
        val isNewYear = fragment.appConfigurationInteractor.getDecoration() == HolidayMode.NEW_YEAR
        if (isNewYear) {
            val brandedApp = AppConfig.flavor
            if (brandedApp == AppFlavor.CYDERA || brandedApp == AppFlavor.PARTNER || brandedApp == AppFlavor.FRANCHISE || brandedApp == AppFlavor.REGIONAL) {
                val topHeight = ViewUtils.statusBarInsets(insets).top
                // Show the New Year hat below the top inset
                if (topHeight > 0) {
                    // Any failure while finding the drawable or adjusting the layout params is
                    // caught and dropped, leaving the hat as it was.
                    runCatching {
                        val hatId = ResourceHelper.getDrawableId(context, "decor_ny_hat")
                        if (hatId != null) {
                            val lp = fragment.decorTopImage?.layoutParams as? ViewGroup.MarginLayoutParams
                            if (lp != null) {
                                // The margin is the status bar's top inset plus a fixed dimension.
                                lp.topMargin = topHeight + context.resources.getDimensionPixelSize(2131166876)
                                fragment.decorTopImage?.layoutParams = lp
                                fragment.decorTopImage?.visibility = View.VISIBLE
                                fragment.decorTopImage?.setImageResource(hatId)
                            }
                        }
                    }
                }
            }
        }
    }
}
