package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat

/**
 * The details of a kistochki spot tapped on the main map (MainMapListener): its common text and the
 * time it is shown till. Without an "ARG_DETAILS" argument the sheet dismisses itself.
 */
class KistochkiDetailsFragment : BaseBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        val details = arguments?.let { BundleCompat.getParcelable(it, "ARG_DETAILS", DetailsArguments::class.java) }
        if (details == null) {
            dismiss()
            return null
        }
        val padding = DensityUtils.dpToPx(16f)
        return TextView(inflater.context).apply {
            setPadding(padding, padding, padding, padding)
            text = listOfNotNull(details.deadline, details.aliveTill).joinToString("\n")
        }
    }
}
