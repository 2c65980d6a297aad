package unnamed

import android.os.Bundle

open class BaseResultFragment : BaseDialogFragment(), ResultListener {

    /**
     * Results delivered to this fragment are always ignored.
     */
    final override fun deliverResult(bundle: Bundle?, tag: String, flag: Boolean) {

    }

    fun forwardResult(bundle: Bundle?, tag: String, flag: Boolean) {
        // The parent fragment takes precedence over the activity; if neither is a ResultListener,
        // the result is dropped.
        if (parentFragment != null && parentFragment is ResultListener) {
            (parentFragment as? ResultListener)?.deliverResult(bundle, tag, flag)
        } else if (activity != null && activity is ResultListener) {
            (activity as? ResultListener)?.deliverResult(bundle, tag, flag)
        }
    }
}
