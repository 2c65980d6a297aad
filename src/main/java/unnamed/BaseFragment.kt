package unnamed

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import moxy.MvpAppCompatFragment

open class BaseFragment : MvpAppCompatFragment(), ProgressCallbacks, ResultListener {
	@JvmField
	val lifecycleDelegate: ObjectAdapter = ObjectAdapter(fragment = this)

	override fun onStarted() {
	}

	override fun onFinished() {
	}

	/**
	 * A fragment that comes in with an animation of its transaction (MainActivity's panels) is told when it starts to
	 * move in (onStarted) and when it is in place (onFinished).
	 */
	override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
		if (!enter || nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim)
		return AnimationUtils.loadAnimation(requireContext(), nextAnim).apply {
			setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationStart(animation: Animation) = onStarted()
				override fun onAnimationEnd(animation: Animation) = onFinished()
				override fun onAnimationRepeat(animation: Animation) {}
			})
		}
	}

	open fun onTaggedResult(bundle: Bundle?, tag: String, flag: Boolean) {
	}

	override fun onFragmentResult(result: Bundle?, tag: String, fromRouter: Boolean) = onTaggedResult(result, tag, fromRouter)

	/**
	 * This is final, so every hidden-state change always reaches the delegate.
	 */
	final override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		lifecycleDelegate.dispatchScreenVisibility(!hidden)
	}

	/**
	 * The delegate is called only after the superclass has handled the lifecycle step.
	 */
	override fun onStart() {
		super.onStart()
		lifecycleDelegate.notifyVisibleIfShown()
	}

	override fun onStop() {
		super.onStop()
		lifecycleDelegate.notifyHiddenIfShown()
	}
}
