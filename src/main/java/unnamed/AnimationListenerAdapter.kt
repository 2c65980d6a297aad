package unnamed

import android.view.animation.Animation

/** An animation listener whose callbacks do nothing until a subclass overrides the ones it needs. */
open class AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
