/*
 * A base Moxy fragment that reports its visibility to lifecycleDelegate when it is hidden or
 * shown, started or stopped. The screen callbacks map to onFinished and onStarted, which are empty
 * here for subclasses to override.
 */
package unnamed

import android.os.Bundle
import moxy.MvpAppCompatFragment

open class BaseFragment : MvpAppCompatFragment(), ProgressCallbacks, ResultListener, VisibilityAwareScreen {
	@JvmField
	val lifecycleDelegate: ObjectAdapter = ObjectAdapter(fragment = this)

	override fun onStarted() {
	}

	override fun onFinished() {
	}

	/** ObjectAdapter's visibility calls: shown to the user is onFinished, hidden is onStarted. */
	override fun onScreenVisible() = onFinished()

	override fun onScreenHidden() = onStarted()

	open fun onTaggedResult(bundle: Bundle?, tag: String, flag: Boolean) {
	}

	/**
	 * Fragment results go, with their tag and router flag, to onTaggedResult, which subclasses
	 * override.
	 */
	override fun onFragmentResult(result: Bundle?, tag: String, fromRouter: Boolean) = onTaggedResult(result, tag, fromRouter)

	/**
	 * This is final, so every hide or show change reaches the delegate, which gets true when
	 * hidden turns false.
	 */
	final override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		lifecycleDelegate.dispatchScreenVisibility(!hidden)
	}

	override fun onStart() {
		super.onStart()
		lifecycleDelegate.notifyVisibleIfShown()
	}

	override fun onStop() {
		super.onStop()
		lifecycleDelegate.notifyHiddenIfShown()
	}
}
