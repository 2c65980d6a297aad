package unnamed

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** A layout whose root is a single TextView (the route editor's header row). */
class TextViewBinding(private val textView: TextView, val kind: Int) : ViewBinding {
    override fun getRoot(): View = textView
}
