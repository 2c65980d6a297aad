/*
 * Walks up from a view and returns the first LifecycleOwner found in a tag_lifecycle_owner tag, or
 * null. A view without a parent continues through its tag_wrapped_view_tree_observer tag, and a
 * parent that is not a View ends the walk.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.lifecycle.LifecycleOwner
import ru.seltetia.cydera.R

object ViewTreeUtils {

    @JvmStatic
    fun findTaggedAncestor(view: ViewGroup): LifecycleOwner? {
        var current: View? = view
        while (current != null) {
            val ls = current.getTag(R.id.tag_lifecycle_owner) as? LifecycleOwner
            if (ls != null) return ls
            val parent: ViewParent? = current.parent
                    ?: current.getTag(R.id.tag_wrapped_view_tree_observer) as? ViewParent
            current = parent as? View
        }
        return null
    }

}
