package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.ChipButton

/**
 * The views of activity_find_address_manually that FindAddressManuallyActivity and its helpers
 * use. [zoneChip] is the extra-info chip, [dimView] the shade over the form while the fast
 * addresses sheet moves, [searchPanel] the card holding the search fields.
 */
class ActivityFindAddressManuallyBinding(
    val root: FrameLayout,
    val viewImageAction: ImageView,
    val viewButtonAction: MaterialButton,
    val viewChipContact: ChipButton,
    val zoneChip: ChipButton,
    val viewEtEntrance: TextInputEditText,
    val findQuery: TextInputEditText,
    val viewEtOffice: TextInputEditText,
    val viewEtHouse: TextInputEditText,
    val viewEtObstacles: TextInputEditText,
    val fastAddressesContainer: FrameLayout,
    val contentContainer: ConstraintLayout,
    val viewParentContainer: CoordinatorLayout,
    val viewTvAddressListOffer: FontableTextView,
    val viewTilSearch: TextInputLayout,
    val viewTilAdditionalData: TextInputLayout,
    val viewTvAdditionalData: FontableTextView,
    val viewTilHouse: TextInputLayout,
    val viewTvHouse: FontableTextView,
    val viewTilExtraData: TextInputLayout,
    val viewTvExtraData: FontableTextView,
    val viewToolbar: Toolbar,
    val viewCitySelector: LinearLayout,
    val viewTvCity: AppCompatTextView,
    val viewTvTitle: AppCompatTextView,
    val dimView: View,
    val searchPanel: CardView
) {
    /** The row at the bottom of the form that holds the action button. */
    val bottomContainer: View
        get() = viewButtonAction.parent as View

    /** The contact chip under the name the insets handler's contact result reads. */
    val chip: ChipButton get() = viewChipContact
}
