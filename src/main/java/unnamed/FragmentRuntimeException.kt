/*
 * Runtime exception base class carrying the fragment it was raised for.
 */
package unnamed

import androidx.fragment.app.Fragment

abstract class FragmentRuntimeException(fragment: Fragment, message: String?) : RuntimeException(message) {
    val mFragment: Fragment =
        fragment
}
