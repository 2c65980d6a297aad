package unnamed

import android.os.Bundle

open class BaseResultFragment : BaseDialogFragment(), FragmentResultHandler {

    /**
     * Results delivered to this fragment go to deliverResult, which ignores them unless a
     * subclass handles them.
     */
    final override fun onFragmentResult(bundle: Bundle?, tag: String, flag: Boolean) {
        deliverResult(bundle, tag, flag)
    }

    open fun deliverResult(data: Bundle?, tag: String, isSuccess: Boolean) {
    }

    fun forwardResult(bundle: Bundle?, tag: String, flag: Boolean) {
        // The parent fragment takes precedence over the activity; if neither is a FragmentResultHandler,
        // the result is dropped.
        if (parentFragment != null && parentFragment is FragmentResultHandler) {
            (parentFragment as? FragmentResultHandler)?.onFragmentResult(bundle, tag, flag)
        } else if (activity != null && activity is FragmentResultHandler) {
            (activity as? FragmentResultHandler)?.onFragmentResult(bundle, tag, flag)
        }
    }
}
