package unnamed

import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/**
 * Views of AddBankCardActivity (layout activity_add_bank_card): the card-adding web page in a card
 * under the toolbar, with a progress wheel and a message box over it.
 */
class AddBankCardBinding(
    val root: FrameLayout,
    val toolbar: Toolbar,
    val cardContent: CardView,
    val webView: WebView,
    val progressView: CircularProgressView,
    val messageBox: MMessageBox
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AddBankCardBinding {
            val root = inflater.inflate(R.layout.activity_add_bank_card, null, false) as FrameLayout
            return AddBankCardBinding(
                root,
                root.findViewById<Toolbar>(R.id.toolbar)!!,
                root.findViewById<CardView>(R.id.card_content)!!,
                root.findViewById<WebView>(R.id.web_view)!!,
                root.findViewById<CircularProgressView>(R.id.progress_view)!!,
                root.findViewById<MMessageBox>(R.id.message_box)!!
            )
        }
    }
}
