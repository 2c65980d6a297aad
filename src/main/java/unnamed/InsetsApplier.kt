/*
 * Applies system-bar insets to StartActivity's views, with kind choosing one of two layouts. Kind
 * 0 stores the top inset as the activity's top offset, pads either the given view or the frame
 * container, runs the holiday-dependent margin or constraint handling, and passes the offset to
 * the notification view. Any other kind pads the given view at the bottom and gives the loading
 * view a matching bottom margin.
 */
package unnamed

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import ru.seltetia.cydera.ui.activities.StartActivity

class InsetsApplier(
    val activity: StartActivity,
    val kind: Int,
) : Function2<View, WindowInsetsCompat, Unit> {

    override fun invoke(view: View, insets: WindowInsetsCompat) {
        when (kind) {
            0 -> {
                activity.apply {
                    // topOffset is written before the padding below reads it, so the frame
                    // container gets this pass's value.
                    topOffset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                    val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

                    val holiday = holidayMode

                    // Only 8 March on the SECONDARY flavor pads the view itself, and only at the
                    // bottom. Every other case pads the frame container at top and bottom, and
                    // skips it when it is null; left and right padding stay as they were.
                    if (holiday == HolidayMode._8_MARCH && AppConfig.flavor == AppFlavor.SECONDARY) {
                        view.updatePadding(
                            view.paddingLeft,
                            view.paddingTop,
                            view.paddingRight,
                            bottomInset,
                        )
                    } else {
                        frameContainer?.let {
                            it.updatePadding(
                                it.paddingLeft,
                                topOffset,
                                it.paddingRight,
                                bottomInset
                            )
                        }
                    }

                    // applyTopMargin runs only for 9 May on CYDERA, or New Year on
                    // CYDERA or SECONDARY. Constraints are reset only outside those two
                    // holidays, and only when the sheet is expanded.
                    if (holiday == HolidayMode._9_MAY) {
                        if (AppConfig.flavor == AppFlavor.CYDERA) {
                            StartActivity.applyTopMargin(this)
                        }
                    } else {
                        if (holiday == HolidayMode.NEW_YEAR) {
                            if (AppConfig.flavor == AppFlavor.CYDERA || AppConfig.flavor == AppFlavor.SECONDARY) {
                                StartActivity.applyTopMargin(this)
                            }
                        } else if (isSheetExpanded) {
                            resetLayoutConstraints()
                        }
                    }
                    // Runs after the holiday branches, so the notification view gets the same top
                    // offset in every case.
                    appNotificationView?.setTopOffset(topOffset)
                }
            }
            else -> {
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                view.updatePadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    bottomInset,
                )
                // The bottom margin is set only when the loading view's params are MarginParams,
                // and it equals the bottom inset used for the padding above.
                val layoutParams = (activity.loadingView?.layoutParams as? MarginParams)?.apply {
                    bottomMargin = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                }
                activity.loadingView?.layoutParams = layoutParams
            }
        }
    }
}
