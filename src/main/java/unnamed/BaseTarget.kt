package unnamed

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A Glide target whose subclasses get the loaded resource without the transition.
 */
abstract class BaseTarget<R> : CustomTarget<R>() {
    abstract fun onResourceReady(resource: R)

    override fun onResourceReady(resource: R & Any, transition: Transition<in R>?) {
        onResourceReady(resource)
    }
}
