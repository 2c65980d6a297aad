/*
 * Walks a view and all its descendants and calls onRelease on each listener kept in the view's
 * data_binding_tag holder, last added first.
 */
package unnamed

import android.view.View
import androidx.core.view.allViews

object ViewTagHelper {
    @JvmStatic
    fun clearTagsRecursive(view: View) {
        view.allViews.forEach {
            var tag = it.getTag(R.id.data_binding_tag) as ReleaseListenerHolder?
            if (tag == null) {
                tag = ReleaseListenerHolder()
                it.setTag(R.id.data_binding_tag, tag)
            }
            val listeners = tag.listeners
            val lastIndex = listeners.lastIndex
            for (i in lastIndex downTo 0) {
                listeners[i]!!.onRelease()
            }
        }
    }
}
