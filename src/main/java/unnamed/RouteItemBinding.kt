package unnamed

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.ui.view.FontableTextView

/** A route point row (layout route_item): drag handle, delete and specify buttons, address and number. */
class RouteItemBinding(
    val card: CardView,
    val dragIcon: ImageView,
    val deleteButton: ImageView,
    val specifyButton: MaterialButton,
    val addressText: FontableTextView,
    val numberText: FontableTextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = card
}
