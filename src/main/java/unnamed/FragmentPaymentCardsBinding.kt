/*
 * Holds the card page's views as fields so the fragment can use them without lookups, with kind
 * recording which layout built it.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/** The views of fragment_payment_cards, the bank cards page of the payment settings. */
class FragmentPaymentCardsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val image: ImageView,
    @JvmField val messageBox: MMessageBox,
    @JvmField val progressView: CircularProgressView,
    @JvmField val cardList: RecyclerView,
    @JvmField val kind: Int,
) : ViewBinding {
    /**
     * The root is kept private and exposed only as a plain View, as ViewBinding requires.
     */
    override fun getRoot(): View = rootView
}
