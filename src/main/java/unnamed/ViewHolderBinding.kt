/*
 * Binds a row layout to a holder of its five child views, and also hashes a tariff record. bind
 * looks up each required child in a fixed order and throws on the first one not found; when all
 * are present it builds the binding with view type 3. The views are stored in public mutable
 * fields, and getRoot casts the stored root back to FrameLayout on each call.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

class ViewHolderBinding : ViewBinding {
    companion object {
        @JvmStatic
        fun bind(view: View): ViewHolderBinding {
            // This is updated before each lookup so that the exception names the first id whose
            // lookup returned null; later ids are never searched.
            var missingViewId = R.id.icon
            val iconView = ViewFinder.find(view, R.id.icon) as ImageView?
            if (iconView != null) {
                missingViewId = R.id.progress
                val progressView = ViewFinder.find(view, R.id.progress) as CircularProgressView?
                if (progressView != null) {
                    missingViewId = R.id.text1
                    val textView1 = ViewFinder.find(view, R.id.text1) as FontableTextView?
                    if (textView1 != null) {
                        missingViewId = R.id.text2
                        val textView2 = ViewFinder.find(view, R.id.text2) as FontableTextView?
                        if (textView2 != null) {
                            missingViewId = R.id.text3
                            val textView3 = ViewFinder.find(view, R.id.text3) as FontableTextView?
                            if (textView3 != null) {
                                // The cast throws if the bound view is not a FrameLayout.
                                return ViewHolderBinding(view as FrameLayout, iconView, progressView, textView1, textView2, textView3, 3)
                            }
                        }
                    }
                }
            }
            val missingId = view.resources.getResourceName(missingViewId)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }

        /**
         * Hash code over the tariff's identifying fields.
         */
        @JvmStatic
        fun hashTariff(r1: ReferenceTariff): Int {
            // Example: typeId 2 and classId 5 give (2*31+5)*31 = 2077 as the seed before the title
            // is mixed in.
            val j = CommonUtils.hashCombine((r1.typeId * 31 + r1.classId) * 31, 31, r1.title)
            val iHashCode = r1.options.hashCode() + j
            val list = r1.extras
            // A null extras list leaves the sum unchanged, while an empty list still multiplies it
            // by 31 and adds its hash of 1.
            return if (list != null) iHashCode * 31 + list.hashCode() else iHashCode
        }
    }

    @JvmField
    val viewType: Int

    @JvmField
    var rootLayout: Any? = null

    @JvmField
    var primaryView: Any? = null

    @JvmField
    var secondaryView: Any? = null

    @JvmField
    var sizeOrTariff: Any? = null

    @JvmField
    var extraView: Any? = null

    @JvmField
    var tertiaryView: Any? = null

    constructor(
        rootLayout: FrameLayout,
        primaryView: View,
        secondaryView: View,
        sizeOrTariff: View,
        extraView: View,
        tertiaryView: View,
        i: Int
    ) {
        // viewType is fixed here, while the view fields stay writable afterwards.
        viewType = i
        this.rootLayout = rootLayout
        this.primaryView = primaryView
        this.secondaryView = secondaryView
        this.sizeOrTariff = sizeOrTariff
        this.extraView = extraView
        this.tertiaryView = tertiaryView
    }

    /**
     * Every branch does the same cast, so this throws if rootLayout was later set to null or to
     * anything other than a FrameLayout.
     */
    override fun getRoot(): View {
        return when (viewType) {
            1 -> rootLayout as FrameLayout
            3 -> rootLayout as FrameLayout
            else -> rootLayout as FrameLayout
        }
    }
}
