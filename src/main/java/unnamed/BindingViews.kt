package unnamed

import android.view.View
import androidx.annotation.IdRes

/**
 * The binding classes' view lookup, as ViewFinder.findChildViewById. Each name also has a typed
 * form for callers that name the view class, e.g. findChildViewById<RecyclerView>(root, id).
 */
object BindingViews {
    @JvmStatic fun findChildViewById(root: View?, @IdRes id: Int): View? = ViewFinder.findChildViewById(root, id)
    @JvmStatic @JvmName("findChildViewByIdTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> findChildViewById(root: View?, @IdRes id: Int, vararg typed: Unit): T? = ViewFinder.findChildViewById(root, id) as T?
}
