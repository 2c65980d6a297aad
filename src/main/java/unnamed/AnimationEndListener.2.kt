package unnamed

import android.view.View
import android.view.animation.Animation
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons
import ru.seltetia.cydera.ui.view.main.PromoButton

/**
 * type decides the cast of target: 0 is a MainActivity, 1 is RadarNavigationButtons, and anything
 * else is an AnimationEndCallback. A mismatch throws ClassCastException.
 */
class AnimationEndListener(target: Any, type: Int) : AnimationListenerAdapter() {

    val target: Any = target
    val type: Int = type

    override fun onAnimationEnd(animation: Animation) {
        when (this.type) {
            0 -> {
                val promoButton = (this.target as MainActivity).binding.promoButton as PromoButton
                // Using GONE rather than leaving the view visible frees its layout space once the
                // animation ends.
                promoButton.visibility = View.GONE
            }
            1 -> {
                val btnCurrentLocation: View = (this.target as RadarNavigationButtons).binding.viewBtnCurrentLocation as FloatingActionButton
                btnCurrentLocation.visibility = View.GONE
            }
            else -> {
                (this.target as AnimationEndCallback).invoke()
            }
        }
    }
}
