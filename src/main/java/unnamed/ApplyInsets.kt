package unnamed

import android.view.View
import androidx.core.graphics.Insets

/** Hands the view's status and navigation bar insets to [listener] each time they change. */
fun View.applyInsets(listener: (Insets) -> Unit) = ViewUtils.applyInsets(this, listener)
