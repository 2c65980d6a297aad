package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.PhoneBookActivity

/** A contact row of the phone book: name, number and the mark of a frequent contact. A tap picks the contact. */
class ContactViewHolder(activity: PhoneBookActivity, view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.requireViewById(R.id.title)
    val subtitle: TextView = view.requireViewById(R.id.subtitle)
    val checkMark: View = view.requireViewById(R.id.check_mark)

    init {
        view.setOnClickListener(ClickDispatcher(activity, 26))
    }
}
