/*
 * Reacts to bottom sheet state changes for several owners, with kind deciding how target is cast
 * and handled. Kind 0 cancels a BottomSheetDialog once its sheet is hidden, and kind 1 does
 * nothing. Kind 2 switches the address search screen between its collapsed and expanded layouts
 * and records the handled state in the activity's defaultZoneType. Any other kind makes a
 * RateOrderDialog forward an empty result when its sheet collapses or hides. Slide events cause no
 * action for any kind.
 */
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

class BottomSheetCallback(
    val target: Any,
    val kind: Int, // 0: BottomSheetDialog, 1: BottomSheetDragHandleView, 2: FindAddressManuallyActivity, else: RateOrderDialog
) : BottomSheetBehavior.BottomSheetCallback() {
    
    private fun fadeOutSlide(bottomSheet: View?, slideOffset: Float) { }
    
    private fun fadeInSlide(bottomSheet: View?, slideOffset: Float) { }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        when (kind) {
            0, 1 -> { }
            else -> { }
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (kind) {
            0 -> {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    (target as BottomSheetDialog).cancel()
                }
            }
            1 -> { }
            2 -> {
                val activity = target as FindAddressManuallyActivity
                // defaultZoneType holds the last state handled here. Comparing against it keeps
                // the keyboard, transition and fade from running twice for one state. States other
                // than collapsed or expanded pass this test but are then ignored and not stored.
                if (activity.defaultZoneType != newState) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED -> {
                            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                                // Expanded: the keyboard goes to the fragment's query field. The
                                // query layout and empty view are shown, with a layout transition,
                                // only when the layout is not already visible. A null fragment
                                // binding skips this part.
                                activity.fastAddressesFragment.binding?.let { binding ->
                                    AndroidUtils.showKeyboard(binding.queryInput as TextInputEditText)
                                    if ((binding.queryLayout as TextInputLayout).visibility != View.VISIBLE) {
                                        TransitionManager.beginDelayedTransition(binding.containerLayout as ConstraintLayout, null)
                                        (binding.queryLayout as TextInputLayout).visibility = View.VISIBLE
                                        binding.emptyView.visibility = View.VISIBLE
                                    }
                                }
                                // Both branches fade the dim view to fully transparent over 150
                                // ms. AnimationEndAction then sets the view to GONE, so it no
                                // longer draws once the fade ends.
                                activity.binding.dimView.animate()
                                    .setDuration(150L)
                                    .alpha(0.0f)
                                    .withEndAction(AnimationEndAction(activity, 0))
                                    .start()
                            } else {
                                // Collapsed: the keyboard goes to the activity's own findQuery
                                // field instead. The fragment's query layout and empty view are
                                // hidden with a transition, unless they are already GONE.
                                AndroidUtils.showKeyboard(activity.binding.findQuery)
                                activity.fastAddressesFragment.binding?.let { binding ->
                                    if ((binding.queryLayout as TextInputLayout).visibility != View.GONE) {
                                        TransitionManager.beginDelayedTransition(binding.containerLayout as ConstraintLayout, null)
                                        (binding.queryLayout as TextInputLayout).visibility = View.GONE
                                        binding.emptyView.visibility = View.GONE
                                    }
                                }
                                // This is the same fade as in the expanded branch. The 1 only
                                // tells the end action that the collapse branch started it.
                                activity.binding.dimView.animate()
                                    .setDuration(150L)
                                    .alpha(0.0f)
                                    .withEndAction(AnimationEndAction(activity, 1))
                                    .start()
                            }
                            // The state is stored after the work above, so a later callback that
                            // reports the same state is skipped.
                            activity.defaultZoneType = newState
                        }
                    }
                }
            }
            else -> {
                // Both a collapse and a hide count as dismissing the rating sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    val dialog = target as RateOrderDialog
                    // The dialog forwards a result only while resultForwarded is false. That
                    // result is null, with the tag OrderRateResultTag and false.
                    if (!dialog.resultForwarded) {
                        dialog.forwardResult(null, "OrderRateResultTag", false)
                    }
                }
            }
        }
    }
}

/**
 * End action of the dim view's fade in [BottomSheetCallback] kind 2: once faded out, the dim view
 * is hidden. kind is 0 after expanding and 1 after collapsing; both hide it.
 */
class AnimationEndAction(private val activity: FindAddressManuallyActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.binding.dimView.visibility = View.GONE
    }
}
