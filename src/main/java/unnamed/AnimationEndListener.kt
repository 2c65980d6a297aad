package unnamed

import android.view.View
import android.view.animation.Animation
import ru.seltetia.cydera.ui.activities.StartActivity

/**
 * Hides views once an animation ends, unless fullAlpha is set.
 */
class AnimationEndListener : AnimationListenerAdapter {
    private var list: ArrayList<View?>? = null
    private var activity: StartActivity? = null
    private var flag = false
    private var mode = 0

    constructor(mode: Int, list: ArrayList<View?>, fullAlpha: Boolean) {
        this.mode = mode
        this.list = list
        flag = fullAlpha
    }

    constructor(activity: StartActivity, fullAlpha: Boolean) {
        // This constructor always sets mode 2, so it always takes the else branch below.
        mode = 2
        this.activity = activity
        flag = fullAlpha
    }

    // Modes 0 and 1 hide the given views, any other mode hides the activity's loading view
    override fun onAnimationEnd(animation: Animation) {
        when (mode) {
            0 -> {
                if (!flag) {
                    // list is set only by the first constructor; a mode other than 0 or 1 passed
                    // there reaches the else branch with no activity and does nothing.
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
                    // Cleared even when fullAlpha keeps the loading view visible.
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
}
