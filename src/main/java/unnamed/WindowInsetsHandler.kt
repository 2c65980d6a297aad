/*
 * Applies window insets to the layouts of two screens. The address branch pads the root by the
 * status bar, lifts the bottom container by the system bar, pads the fast-address list by the
 * keyboard height and recomputes the popup's expanded height. The radar branch stores top and
 * bottom offsets on the activity, then positions the toolbar, cancel button, bottom sheet and main
 * content from the status, navigation and system bar insets. Both branches finish by passing a top
 * offset to a notification host and return Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * One Function2 serves two callers, selected by id (id 0, a library internal, is in
 * WindowInsetsHandlerInternals.kt). Each branch casts owner, payload and both arguments to its own
 * types, and a mismatch throws ClassCastException.
 */
class WindowInsetsHandler(val id: Int, val owner: Any, val payload: Any) : Function2<Any?, Any?, Any?> {
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (id) {
            1 -> {
                val activity = owner as FindAddressManuallyActivity
                val addressPopup = payload as AddressPopupView
                val view = obj as View
                val insets = obj2 as ViewInsets
                val index = FindAddressManuallyActivity.DEFAULT_INDEX
                // The IME bottom inset is the keyboard height, which is 0 while the keyboard is
                // hidden, and it drives both the list padding and the popup height.
                val bottomControlsOffset = insets.imeInsets.bottom
                val topInset = insets.statusBarInsets.top
                val viewBottomOffset = insets.navigationBarInsets.bottom

                // Only the top padding changes, and only when it differs, so repeated inset passes
                // with the same status bar leave the root alone.
                if (topInset != activity.binding.root.paddingTop) {
                    activity.binding.root.setPadding(
                        activity.binding.root.paddingLeft,
                        topInset,
                        activity.binding.root.paddingRight,
                        activity.binding.root.paddingBottom
                    )
                }
                val ellipsizeMarginParams =
                    activity.binding.bottomContainer.layoutParams as? ViewGroup.MarginLayoutParams
                ellipsizeMarginParams?.let {
                    // The bottom margin is the base dimension plus the system bar bottom, for
                    // example 16 + 48 = 64 px.
                    it.bottomMargin =
                        activity.resources.getDimensionPixelSize(R.dimen.content_bottom_margin) +
                            insets.systemBarInsets.bottom
                }
                activity.binding.bottomContainer.layoutParams = ellipsizeMarginParams

                val fastAddressesFragment = activity.fastAddressesFragment
                // For example, a 24 px base padding with an 800 px keyboard gives 824, and 24 once
                // the keyboard closes.
                val bottomPadding =
                    activity.resources.getDimensionPixelSize(R.dimen.fast_address_list_bottom_padding) + bottomControlsOffset
                // With a null fragment binding the check passes, but the safe call below does
                // nothing.
                val addressList = fastAddressesFragment.binding?.addressList as RecyclerView?
                if (addressList == null || addressList.paddingBottom != bottomPadding) {
                    (fastAddressesFragment.binding?.addressList as RecyclerView?)?.setPadding(0, 0, 0, bottomPadding)
                }
                val maxHeight = activity.binding.contentContainer.height
                // A height of 0 means the container is not measured yet, and then expandedHeight
                // keeps its old value. An offset of 0 means there is no keyboard. For
                // example, 2000 - 800 - 48 - 300 = 852.
                if (maxHeight > 0) {
                    addressPopup.expandedHeight =
                        maxHeight - bottomControlsOffset - viewBottomOffset - activity.binding.searchPanel.bottom
                }

                // A null notification host is skipped.
                activity.appNotificationHost?.setTopOffset(topInset)
                return Unit
            }
            else -> {
                val radarActivity = owner as RadarActivity
                val radarViewController = payload as RadarViewController
                val activityRadarBinding = obj as View
                val windowInsetsCompat = obj2 as ViewInsets
                // The top inset is kept in layoutOffset, which is reused for the top bar
                // check and the notification offset.
                radarActivity.layoutOffset = InsetsHelpers.checkedInsets(
                    activityRadarBinding, "<unused var>", windowInsetsCompat, "insets", windowInsetsCompat
                ).top
                // The navigation bar bottom is kept on the activity as sheetOffset.
                radarActivity.sheetOffset = windowInsetsCompat.navigationBarInsets.bottom
                // With a zero top offset the toolbar's top margin is left as it was; otherwise it
                // takes the status bar top.
                if (radarActivity.layoutOffset > 0) {
                    (radarActivity.binding.toolbarContainer.layoutParams as CoordinatorLayout.LayoutParams).topMargin =
                        windowInsetsCompat.statusBarInsets.top
                }
                // A visible cancel button gets the system bar bottom plus its margin, for example
                // 48 + 16 = 64 px; a hidden one gets the margin alone, so it carries no inset.
                if (radarActivity.binding.cancelOrderButton.visibility == View.VISIBLE) {
                    radarActivity.binding.cancelOrderButton.setPadding(
                        radarActivity.binding.cancelOrderButton.paddingLeft,
                        radarActivity.binding.cancelOrderButton.paddingTop,
                        radarActivity.binding.cancelOrderButton.paddingRight,
                        windowInsetsCompat.systemBarInsets.bottom + radarActivity.resources.getDimensionPixelSize(
                            R.dimen.cancel_route_button_margin
                        )
                    )
                } else {
                    radarActivity.binding.cancelOrderButton.setPadding(
                        radarActivity.binding.cancelOrderButton.paddingLeft,
                        radarActivity.binding.cancelOrderButton.paddingTop,
                        radarActivity.binding.cancelOrderButton.paddingRight,
                        radarActivity.resources.getDimensionPixelSize(R.dimen.cancel_route_button_margin)
                    )
                }
                val bottomSheet = radarViewController.bottomSheet
                // If there is no bottom sheet yet, its expanded offset is not set on this pass.
                if (bottomSheet != null) {
                    val windowInsetsFacade = windowInsetsCompat.statusBarInsets
                    bottomSheet.expandedOffset = windowInsetsFacade.top
                }
                // Only the bottom content padding changes, to the navigation bar bottom plus
                // default_distance, for example 48 + 24 = 72 px.
                radarActivity.binding.viewMainContentParent.setContentPadding(
                    radarActivity.binding.viewMainContentParent.contentPaddingLeft,
                    radarActivity.binding.viewMainContentParent.contentPaddingTop,
                    radarActivity.binding.viewMainContentParent.contentPaddingRight,
                    windowInsetsCompat.navigationBarInsets.bottom + radarActivity.resources.getDimensionPixelSize(
                        R.dimen.default_distance
                    )
                )
                // The notification container uses layoutOffset, the top taken from checkedInsets,
                // not statusBarInsets.top directly.
                radarActivity.appNotificationContainer.setTopOffset(radarActivity.layoutOffset)
                return Unit
            }
        }
    }
}
