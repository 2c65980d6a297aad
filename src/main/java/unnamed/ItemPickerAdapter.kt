package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of an ItemPickerBottomSheet: each LabeledItem shows its text with its icon (kind, a
 * drawable resource, 0 for none). A tap hands the item's id to the sheet's listener and closes the
 * sheet. A selected item is drawn in the sheet's selected colour.
 */
class ItemPickerAdapter(private val sheet: ItemPickerBottomSheet, private val kind: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = sheet.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.gravity = Gravity.CENTER_VERTICAL
        val padding = DensityUtils.dpToPx(16f)
        row.setPadding(padding, padding, padding, padding)
        row.compoundDrawablePadding = padding
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sheet.items[position] as LabeledItem
        val row = holder.itemView as TextView
        row.text = item.text
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.kind, 0, 0, 0)
        row.setTextColor(if (item.selected) sheet.colorSelected else sheet.colorNormal)
        row.setOnClickListener {
            sheet.on_item_click(item.id)
            sheet.dismiss()
        }
    }
}
