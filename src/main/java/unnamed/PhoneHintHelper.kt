package unnamed

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * The phone-number hint request of the phone sign-in screen. It holds the fragment weakly, so a
 * late answer from Play services does not keep a closed screen alive; callback receives the hint.
 */
class PhoneHintHelper(fragment: Fragment, val callback: Any) {
    @JvmField
    val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)
}
