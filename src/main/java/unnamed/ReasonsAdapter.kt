/*
 * Shows reason rows, each with a title and an optional icon, and passes the tapped row's item to
 * the selection callback. items returns the backing list itself, not a copy. Rows are inflated
 * from a layout and their views are looked up by hand into a binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

class ReasonsAdapter(private val onItemSelected: (MenuItemModel) -> Unit) :
    RecyclerView.Adapter<ReasonViewHolder>() {
    private val reasons = ArrayList<MenuItemModel>()
    val items get() = reasons

    /** A tapped row hands its reason to the selection callback. */
    fun onItemClick(position: Int) {
        // Positions outside the list, such as -1, are ignored.
        if (position in reasons.indices) onItemSelected(reasons[position])
    }

    override fun getItemCount() = reasons.size

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
       val item =  reasons[position]
       with(holder.binding) {
           title.text = item.text
            // A reason with no icon clears the image, so a recycled row does not keep a previous
            // icon.
            item.iconRes?.let {
                icon.setImageResource(it)
            } ?: run {
                icon.setImageBitmap(null)
            }
       }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492955, parent, false)
        // missingId follows the lookup in progress, so the exception names the first view that was
        // not found: the icon first, then the title.
        var missingId = 2131297425
        val icon = BindingViews.findChildViewById(view, 2131297425) as ImageView?
        if (icon != null) {
            missingId = 2131297695
            val title = BindingViews.findChildViewById(view, 2131297695) as FontableTextView?
            if (title != null) {
                val binding = FeatureRowBinding(view as LinearLayout, icon, title, 0)
                return ReasonViewHolder(this, binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
