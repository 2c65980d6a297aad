package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView

/** A layout that is one text view (the rating list's text rows); [kind] names the layout. */
class SingleTextBinding(val textView: FontableTextView, val kind: Int) : ViewBinding {
    override fun getRoot(): FontableTextView = textView
}

typealias SingleLabelBinding = SingleTextBinding

/** A text row of the rating list (TextContent or TextPayload). */
class TextContentViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.textView)

typealias TextPayloadViewHolder = TextContentViewHolder
