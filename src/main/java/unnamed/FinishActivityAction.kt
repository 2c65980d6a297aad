/*
 * Dialog callback that finishes the held activity; which selects a branch, but 0 and every other
 * value both call finish.
 */
package unnamed

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity

/**
 * Finishes the activity when invoked with a dialog.
 */
class FinishActivityAction(@JvmField val activity: FragmentActivity,
                           @JvmField val which: Int) :
        (DialogInterface) -> Unit {

    override operator fun invoke(dialog: DialogInterface) {
        when (which) {
            0 -> activity.finish()
            else -> activity.finish()
        }
    }

}
