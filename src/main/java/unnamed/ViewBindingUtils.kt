package unnamed

import android.view.View
import androidx.annotation.IdRes

/** The binding classes' view lookup, as ViewFinder.findChildViewById. */
object ViewBindingUtils {
    @JvmStatic fun findChildViewById(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
    @JvmStatic fun findView(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
}

@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun <T : View> ViewBindingUtils.findChildViewById(root: View?, @IdRes id: Int): T? = ViewFinder.findChildViewById(root, id) as T?
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun <T : View> ViewBindingUtils.findView(root: View?, @IdRes id: Int): T? = ViewFinder.findChildViewById(root, id) as T?
