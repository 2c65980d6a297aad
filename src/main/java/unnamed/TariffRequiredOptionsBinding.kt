package unnamed

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.ui.view.FontableTextView

/** Views of the tariff-required options sheet (layout fragment_options). */
class TariffRequiredOptionsBinding(
    val root: FrameLayout,
    val button: MaterialButton,
    val recycler: RecyclerView,
    val subtitle: FontableTextView,
    val title: FontableTextView
)
