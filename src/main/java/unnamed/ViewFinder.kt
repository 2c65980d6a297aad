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

    // Typed forms for callers that name the view class, e.g. find<RecyclerView>(root, id). The
    // unused vararg only keeps them apart from the untyped forms, which win when no type is named.
    @JvmStatic @JvmName("findChildViewByIdTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> findChildViewById(root: View?, @IdRes id: Int, vararg typed: Unit): T? = findChildViewById(root, id) as T?
    @JvmStatic @JvmName("findTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> find(root: View?, @IdRes id: Int, vararg typed: Unit): T? = findChildViewById(root, id) as T?
    @JvmStatic @JvmName("findByIdTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> findById(root: View?, @IdRes id: Int, vararg typed: Unit): T? = findChildViewById(root, id) as T?
    @JvmStatic @JvmName("findChildTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> findChild(root: View?, @IdRes id: Int, vararg typed: Unit): T? = findChildViewById(root, id) as T?
    @JvmStatic @JvmName("findChildViewTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> findChildView(root: View?, @IdRes id: Int, vararg typed: Unit): T? = findChildViewById(root, id) as T?
    @JvmStatic @JvmName("findViewTyped") @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T : View> findView(root: View?, @IdRes id: Int, vararg typed: Unit): T? = findChildViewById(root, id) as T?

    /** Puts text on the clipboard, labelled with the context's class name. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.javaClass.simpleName, text))
    }
}
