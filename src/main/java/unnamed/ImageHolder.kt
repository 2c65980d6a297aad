package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** A picked photo of the attachment list; a click hands its view to the adapter's PhotoActionHandler, which removes it. */
class ImageHolder(adapter: RateItemsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.image_view)

    init {
        view.setOnClickListener { (adapter.listener as (Any?) -> Unit).invoke(it) }
    }
}
