package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The price carousel row of the order screen's list: the inflated root is the nested list itself. */
class ItemNestedBinding(private val list: RecyclerView) : ViewBinding {
    override fun getRoot(): RecyclerView = list
}
