package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/** Sets one car's alpha to the animated value; kind 0 fades it in, kind 1 fades it out. */
class CarAlphaListener(
    private val mover: CarsMover,
    private val car: CarContainer,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        mover.setCarAlpha(car, animation.animatedValue as Float)
    }
}

/** As CarAlphaListener, for a car given as its entry of the cars map (kind 0 out, 1 in). */
class CarEntryAlphaListener(
    private val mover: CarsMover,
    private val entry: Map.Entry<String, CarContainer>,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        mover.setCarAlpha(entry.value, animation.animatedValue as Float)
    }
}

/** Sets every given car's alpha to the animated value. */
class CarMapFadeListener(
    private val kind: Int,
    private val cars: Map<String, CarContainer>,
    private val mover: CarsMover
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        cars.values.forEach { mover.setCarAlpha(it, alpha) }
    }
}

/**
 * Removes the faded-out markers from the map when the fade ends: all the given cars (kind 0) or
 * the one car (kind 1).
 */
class MarkerFadeListener private constructor(
    private val kind: Int,
    private val mover: CarsMover,
    private val cars: Map<String, CarContainer>?,
    private val car: CarContainer?
) : AnimatorListenerAdapter() {

    constructor(cars: Map<String, CarContainer>, mover: CarsMover, kind: Int) : this(kind, mover, cars, null)

    constructor(kind: Int, mover: CarsMover, car: CarContainer) : this(kind, mover, null, car)

    override fun onAnimationEnd(animation: Animator) {
        val map = mover.map ?: return
        when (kind) {
            0 -> cars?.values?.forEach { map.removeMarker(it.car as MapMarker) }
            else -> car?.let { map.removeMarker(it.car as MapMarker) }
        }
    }
}
