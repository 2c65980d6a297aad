package unnamed

import android.os.Bundle

/** Host of dialog fragments: receives the result a fragment sends back under its tag. */
interface FragmentResultHandler {
    fun onFragmentResult(result: Bundle?, tag: String, fromRouter: Boolean)
}
