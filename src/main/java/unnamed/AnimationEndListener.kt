/*
 * Picks its end-of-animation action from the constructor that built it. A non-null target bypasses
 * mode and goes to onTargetAnimationEnd. Otherwise, mode chooses between hiding the held list of
 * views and clearing the activity's loading state. In the activity case, fullAlpha stops only the
 * hiding and never stops the state change.
 */
package unnamed

import android.view.View
import android.view.animation.Animation
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons
import ru.seltetia.cydera.ui.view.main.PromoButton

/**
 * Hides views once an animation ends, unless fullAlpha is set.
 *
 * With the (target, type) constructor, type decides the cast of target: 0 is a MainActivity, 1 is
 * RadarNavigationButtons, and anything else is an AnimationEndCallback. A mismatch throws
 * ClassCastException.
 */
class AnimationEndListener : AnimationListenerAdapter {
    /**
     * Only the (mode, list) constructor sets this. The (target, type) constructor leaves mode at 0
     * and list null, but never reaches the list dereference because a non-null target returns
     * first.
     */
    private var list: ArrayList<View?>? = null
    private var activity: StartActivity? = null
    private var flag = false
    private var mode = 0
    var target: Any? = null
        private set
    var type: Int = 0
        private set

    constructor(mode: Int, list: ArrayList<View?>, fullAlpha: Boolean) {
        this.mode = mode
        this.list = list
        flag = fullAlpha
    }

    constructor(activity: StartActivity, fullAlpha: Boolean) {
        // Mode 2 sends onAnimationEnd to the else branch, which uses activity.
        mode = 2
        this.activity = activity
        flag = fullAlpha
    }

    constructor(target: Any, type: Int) {
        this.target = target
        this.type = type
    }

    // Modes 0 and 1 hide the given views, any other mode hides the activity's loading view
    override fun onAnimationEnd(animation: Animation) {
        // A non-null target takes priority over mode, so mode and list are ignored here.
        if (target != null) {
            onTargetAnimationEnd(animation)
            return
        }
        // Branches 0 and 1 have identical bodies; null entries in the list are skipped.
        when (mode) {
            0 -> {
                if (!flag) {
                    for (view in list!!) {
                        if (view != null) {
                            view.visibility = View.GONE
                        }
                    }
                }
            }
            1 -> {
                if (!flag) {
                    for (view in list!!) {
                        if (view != null) {
                            view.visibility = View.GONE
                        }
                    }
                }
            }
            else -> {
                val activity = activity
                if (activity != null) {
                    // Cleared whether or not fullAlpha is set; only hiding loadingView depends on
                    // the flag.
                    activity.isLoadingShown = false
                    if (!flag) {
                        val loadingView = activity.loadingView
                        if (loadingView != null) {
                            loadingView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun onTargetAnimationEnd(animation: Animation) {
        when (this.type) {
            0 -> {
                // Type 0 hides the MainActivity's promo button through its view binding.
                val promoButton = (this.target as MainActivity).binding.promoButton as PromoButton
                promoButton.visibility = View.GONE
            }
            1 -> {
                // Type 1 hides the camera-location button of RadarNavigationButtons.
                val btnCurrentLocation: View = (this.target as RadarNavigationButtons).binding.viewBtnCameraLocation as FloatingActionButton
                btnCurrentLocation.visibility = View.GONE
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (this.target as () -> Unit).invoke()
            }
        }
    }
}
