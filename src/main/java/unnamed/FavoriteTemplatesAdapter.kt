package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * Rows of the saved order templates: the route as the title and the tariff name below it. A tap
 * on a row goes to [onItemClick] with the row view; the more button goes to [onMoreClick] with the
 * row view and the button as the popup's anchor.
 */
class FavoriteTemplatesAdapter(
    context: Context,
    val tariffsInteractor: TariffManager,
    val onItemClick: (View) -> Unit,
    val onMoreClick: (View, View) -> Any?,
) : RecyclerView.Adapter<FavoriteTemplatesAdapter.TemplateViewHolder>() {

    /** Edited in place by the fragment. */
    val templates = ArrayList<FavoriteOrder>()

    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = templates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = inflater.inflate(R.layout.item_favorite_template, parent, false)
        return TemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]
        // Points without a printable address are left out of the route line.
        holder.titleView.text = template.addresses.mapNotNull { it.formatAddress() }.joinToString(" → ")
        val tariffName = tariffsInteractor.getTariff(template.tariffId)?.name
        holder.subtitleView.text = tariffName ?: ""
        holder.subtitleView.visibility = if (tariffName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    inner class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.favorite_template_title)
        val subtitleView: TextView = view.findViewById(R.id.favorite_template_subtitle)
        val moreButton: ImageView = view.findViewById(R.id.favorite_template_more)

        init {
            view.setOnClickListener { onItemClick(it) }
            moreButton.setOnClickListener { onMoreClick(itemView, it) }
        }
    }
}
