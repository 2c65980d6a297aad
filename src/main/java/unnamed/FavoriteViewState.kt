package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/**
 * Views of a favourites list page (saved addresses or order templates): the list, its progress,
 * the message box and the add button over a frame.
 */
class FavoriteViewState(
    val root: FrameLayout,
    val recyclerView: RecyclerView,
    val progressView: CircularProgressView,
    val messageBox: MMessageBox,
    val addButton: FloatingActionButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): FavoriteViewState {
            val view = inflater.inflate(R.layout.fragment_favorite_list, container, false)
            return FavoriteViewState(
                view as FrameLayout,
                view.findViewById(R.id.favorite_list_recycler_view),
                view.findViewById(R.id.favorite_list_progress_view),
                view.findViewById(R.id.favorite_list_message_box),
                view.findViewById(R.id.favorite_list_add_button),
            )
        }
    }
}
