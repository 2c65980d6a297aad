package unnamed

import android.view.View
import androidx.annotation.IdRes

/** The binding classes' view lookup, as ViewFinder.findChildViewById. */
object ViewLookup {
    @JvmStatic fun findChildViewById(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
    @JvmStatic fun find(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
    @JvmStatic fun findChild(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
    @JvmStatic fun findChildView(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
    @JvmStatic fun findView(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
}
