package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

/** The views of the driver's passport sheet (PairListHolder): its two buttons and the rows list. */
class PairListBinding(
    val root: LinearLayout,
    val firstButton: MaterialButton,
    val secondButton: MaterialButton,
    val recyclerView: RecyclerView,
)
