package unnamed

import android.os.Bundle
import moxy.MvpAppCompatFragment

open class BaseFragment : MvpAppCompatFragment(), ProgressCallbacks, ResultListener {
	@JvmField
	val lifecycleDelegate: ObjectAdapter = ObjectAdapter(this)

	override fun onStarted() {
	}

	override fun onFinished() {
	}

	override fun onTaggedResult(bundle: Bundle?, tag: String, flag: Boolean) {
	}

	/**
	 * This is final, so every hidden-state change always reaches the delegate.
	 */
	final override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		lifecycleDelegate.setFragmentsVisibility(hidden)
	}

	/**
	 * The delegate is called only after the superclass has handled the lifecycle step.
	 */
	override fun onStart() {
		super.onStart()
		lifecycleDelegate.hideFragment()
	}

	override fun onStop() {
		super.onStop()
		lifecycleDelegate.showFragment()
	}
}
