/*
 * A view binding for the promocode row: inflate builds the layout and finds the text input layout
 * and its edit field by id, and getRoot returns the FrameLayout root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.R

/** The promocode row of the order payment list (item_order_promocode). */
class ItemPromocodeBinding(
    private val rootView: FrameLayout,
    val endIconLayout: TextInputLayout,
    val promocodeInput: TextInputEditText
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPromocodeBinding {
            val view = inflater.inflate(R.layout.item_order_promocode, parent, attachToParent)
            // The root must be a FrameLayout and both ids must be in the layout. A missing id
            // passes null to a non-null parameter, which throws NullPointerException.
            return ItemPromocodeBinding(
                view as FrameLayout,
                view.findViewById(R.id.order_promocode_layout),
                view.findViewById(R.id.order_promocode_input)
            )
        }
    }
}
