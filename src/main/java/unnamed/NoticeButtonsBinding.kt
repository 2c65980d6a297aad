package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** Views of a notice screen with two buttons (layout activity_notification_order_is_accepted). */
class NoticeButtonsBinding(
    private val rootView: ConstraintLayout,
    val primaryButton: MaterialButton,
    val secondaryButton: MaterialButton,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
