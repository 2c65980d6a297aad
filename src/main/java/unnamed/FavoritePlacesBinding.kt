package unnamed

import android.view.View

/** Views of the favourite places screen, looked up once in its onCreate; kind tells which layout variant was bound. */
class FavoritePlacesBinding(
    val rootView: View,
    val topView: View,
    val cardView: View,
    val pager: View,
    val tabLayout: View,
    val toolbar: View,
    val kind: Int,
) {
    /** The root and the card under the names the insets handler reads. */
    val root: View get() = rootView
    val cardContent: View get() = cardView
}
