package unnamed

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * The activity-result holder of the phone sign-in screen. Like PhoneHintHelper it keeps the
 * fragment weakly, so a result arriving late does not keep a closed screen alive.
 */
class ActivityResultHelper(fragment: Fragment, val callback: Any) {
    @JvmField
    val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)
}
