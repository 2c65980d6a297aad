/*
 * Base row holder whose subclasses must supply an icon view plus title and subtitle text views.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

abstract class SimpleListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract val icon: ImageView

    abstract val title: FontableTextView

    abstract val subtitle: FontableTextView
}
