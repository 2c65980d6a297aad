package unnamed

import android.content.Context
import android.os.Handler
import androidx.fragment.app.t

abstract class BaseActivityDelegate(protected val activity: t) : BaseDelegate() {
    protected val context: Context = this.activity
    /**
     * Handler() with no Looper binds to the looper of the thread that builds it.
     */
    val handler: Handler = Handler()
    protected val router: ScreenFragment = ScreenFragment()
}
