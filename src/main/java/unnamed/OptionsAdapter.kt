/*
 * Lists options with their name, a price text and a check box. The option whose id equals
 * selectedIndex is checked and its title coloured. Prices are looked up once, at construction,
 * through the interactor, with categoryId passed as the city id and only selectable options
 * allowed. A missing option or missing amount shows the center_arrow string instead.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class OptionsAdapter(
    val context: Context,
    options: List<NameEntry>,
    categoryId: Int,
    selectedId: Int?,
    optionsInteractor: OptionsInteractor,
    val onItemClick: (Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Compared with option ids, not list positions; -1 when nothing is selected, so no row is
     * checked unless an option's id is -1.
     */
    var selectedIndex: Int = selectedId ?: -1

    val inflater: LayoutInflater = LayoutInflater.from(context)

    val items = options.map {
        val option = optionsInteractor.findOption(
            optionId = it.id,
            cityId = categoryId,
            selectableOnly = true
        )
        val priceText = if (option != null) {
            ResourceHelper.describeAmount(option, context) ?: context.getString(R.string.center_arrow)
        } else {
            context.getString(R.string.center_arrow)
        }
        OptionItem(
            it.id,
            it.name,
            priceText
        )
    }.toMutableList()

    val selectedColor: Int = context.getColor(R.color.sail)
    val defaultColor: Int = context.getColor(R.color.defaultAlpha)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates MenuItemViewHolder.
        val item = holder as MenuItemViewHolder
        val option = items[position]

        item.titleView.text = option.title
        item.titleView.setTextColor(if (option.id == selectedIndex) selectedColor else defaultColor)
        item.subtitleView.text = option.price
        // Checked state and title colour come from the same id test, so they always agree.
        item.checkBox.isChecked = (option.id == selectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_dialog_menu, parent, false)
        return MenuItemViewHolder(this, view)
    }
}
