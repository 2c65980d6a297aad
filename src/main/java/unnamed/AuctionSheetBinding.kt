package unnamed

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.core.view.text.DigitInputEditText

/**
 * The auction price sheet of the radar screen, in the order RadarActivity looks its views up. The
 * two price lines show the client's starting price and the price drivers see now.
 */
class AuctionSheetBinding(
    val sheet: ConstraintLayout,
    val iconStart: ImageView,
    val label: FontableTextView,
    val iconEnd: ImageView,
    val confirmButton: MaterialButton,
    val divider: View,
    val priceInput: DigitInputEditText,
    val list: RecyclerView,
    val priceSeekBar: AppCompatSeekBar,
    val priceInputLayout: TextInputLayout,
    /** The header's three labels: shown collapsed, shown expanded (price) and the title. */
    val collapsedLabel: FontableTextView,
    val priceLabel: FontableTextView,
    val titleLabel: FontableTextView,
    val clientPriceText: FontableTextView,
    val driverPriceText: FontableTextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = sheet
}
