/*
 * Sets the activity's animated view to GONE once the listened animation ends.
 */
package ru.seltetia.cydera.ui.activities

import android.view.View
import android.view.animation.Animation
import unnamed.SimpleAnimationListener

class HideOnAnimationEndListener(private val activity: MainActivity) : SimpleAnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        activity.binding.animatedView.visibility = View.GONE
    }
}
