package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.ui.view.FontableTextView

/** Views of the fastest-tariff sheet (fragment_fastest_tariff). */
class FastestTariffBinding(
    val root: ConstraintLayout,
    val backgroundView: View,
    val button: MaterialButton,
    val recycler: RecyclerView,
    val info: FontableTextView,
    val price: FontableTextView,
    val eta: FontableTextView
)
