/*
 * Shows a list of items in a bottom sheet dialog that opens fully expanded. setItems fills the
 * items list this sheet owns, and the adapter, which is created with this sheet, then redraws. The
 * four color fields are read from color resources once, at construction.
 */
package unnamed

import ru.seltetia.cydera.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.seltetia.cydera.common.MLinearLayoutManager

class ItemPickerBottomSheet(
	context: Context,
	val on_item_click: (Any) -> Unit,
) : BottomSheetDialog(context, R.style.BottomSheet_RoundTopRadius) {

	val items = ArrayList<Any>()

	val adapter = ItemPickerAdapter(this, 1)

	val enabled = true

	val colorNormal = context.getColor(R.color.text_color)

	val colorSelected = context.getColor(R.color.accent)

	val colorDisabled = context.getColor(R.color.white_66)

	val colorHighlight = context.getColor(R.color.accent)

	val titleView: TextView

	private val recyclerView: RecyclerView

	init {
		val view = layoutInflater.inflate(R.layout.bottom_sheet_item_picker, null)
		// setContentView must run first, because it puts the view into the sheet container whose
		// behavior is then set to expanded.
		setContentView(view)

		(view.parent as View).let { BottomSheetBehavior.from(it) }
			.apply { state = BottomSheetBehavior.STATE_EXPANDED }

		titleView = view.requireViewById(R.id.title_view)
		recyclerView = view.requireViewById(R.id.list_view)
		recyclerView.layoutManager = MLinearLayoutManager()
		recyclerView.adapter = adapter
	}

	/**
	 * Replaces the list rather than appending to it, so an empty list clears the sheet, and every
	 * row is redrawn.
	 */
	fun setItems(items: List<Any>) {
		this.items.clear()
		this.items.addAll(items)
		adapter.notifyDataSetChanged()
	}
}
