/*
 * Abstract FragmentContainer base that gives subclasses the activity as their Context, a Handler
 * on the creating thread's looper, and a ScreenFragment.
 */
package unnamed

import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainer

abstract class BaseActivityDelegate(protected val activity: FragmentActivity) : FragmentContainer() {
    protected val context: Context = this.activity
    val handler: Handler = Handler()
    protected val router: ScreenFragment = ScreenFragment()
}
