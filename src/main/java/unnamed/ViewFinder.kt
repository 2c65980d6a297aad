package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes

/**
 * View lookup used by the hand-written view bindings: finds a view with the given id among the
 * descendants of root (root itself is not matched), or null when root is no ViewGroup or holds
 * no such view.
 */
object ViewFinder {
    @JvmStatic
    fun findChildViewById(root: View?, @IdRes id: Int): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val view = root.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }

    @JvmStatic fun find(root: View?, @IdRes id: Int): View? = findChildViewById(root, id)
    @JvmStatic fun findById(root: View?, @IdRes id: Int): View? = findChildViewById(root, id)
    @JvmStatic fun findChild(root: View?, @IdRes id: Int): View? = findChildViewById(root, id)
    @JvmStatic fun findChildView(root: View?, @IdRes id: Int): View? = findChildViewById(root, id)
    @JvmStatic fun findView(root: View?, @IdRes id: Int): View? = findChildViewById(root, id)

    /** Puts text on the clipboard, labelled with the context's class name. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.javaClass.simpleName, text))
    }
}

// Typed forms for callers that name the view class, e.g. find<RecyclerView>(root, id).
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun <T : View> ViewFinder.findChildViewById(root: View?, @IdRes id: Int): T? = ViewFinder.findChildViewById(root, id) as T?
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun <T : View> ViewFinder.find(root: View?, @IdRes id: Int): T? = ViewFinder.findChildViewById(root, id) as T?
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun <T : View> ViewFinder.findChildView(root: View?, @IdRes id: Int): T? = ViewFinder.findChildViewById(root, id) as T?
