package unnamed

import android.content.Context
import moxy.MvpAppCompatActivity

/**
 * Plain Moxy activity for the screens whose views declare their own progress and message calls.
 * Only the app's locale wrapping of the base context is shared with BaseActivity.
 */
abstract class BaseMvpActivity : MvpAppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Injector.applyLocale(newBase))
    }
}
