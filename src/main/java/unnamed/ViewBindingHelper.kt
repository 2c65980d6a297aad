package unnamed

import android.view.View
import androidx.annotation.IdRes

/** The binding classes' view lookup, as ViewFinder.findChildViewById. */
object ViewBindingHelper {
    @JvmStatic fun findChildViewById(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
}
