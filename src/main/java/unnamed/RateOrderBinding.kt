/*
 * Groups the order rating dialog's views under one ViewBinding whose root is the ConstraintLayout
 * passed in. Each child view is a field, so callers reach it without a lookup by id. kind is an
 * extra int that the constructor stores alongside the views.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/** The views of the order rating dialog (layout dialog_rate_order) that RateOrderDialog uses. */
class RateOrderBinding(
    private val rootView: ConstraintLayout,
    val buttonSend: MaterialButton,
    val commentInput: TextInputEditText,
    val divider: View,
    val divider2: View,
    val eulaDisseminationPersonalData: CheckBox,
    val eulaProcessingPersonalData: CheckBox,
    val eulaReceivingAdvertisingMaterials: CheckBox,
    val list: RecyclerView,
    val messageBox: MMessageBox,
    val progress: CircularProgressView,
    val ratingText: FontableTextView,
    val ratingBar: RateBarView,
    val kind: Int
) : ViewBinding {
    /**
     * Returns the layout given to the constructor, typed as ConstraintLayout rather than View, so
     * callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
