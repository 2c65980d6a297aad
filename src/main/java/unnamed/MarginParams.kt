package unnamed

import android.view.ViewGroup

/** Layout params with margins, under the short name the views use. */
typealias MarginParams = ViewGroup.MarginLayoutParams
