/*
 * Feeds a RecyclerView in one of three modes fixed by viewType at construction. Mode 0 reads an
 * ItemPopup, mode 1 reads an ItemPickerBottomSheet, and any other value reads a PairListHolder;
 * data is cast to that type on every call. onCreateViewHolder inflates the matching row and builds
 * its holder, and onBindViewHolder then fills that holder from the item at the position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

class RecyclerViewAdapter(
	val data: Any?,
	val viewType: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * The count is the size of the list in whichever source the mode selects. A data object of the
	 * wrong type throws ClassCastException here.
	 */
	public override fun getItemCount() = when (viewType) {
		0 -> (data as ItemPopup).items.size
		1 -> (data as ItemPickerBottomSheet).items.size
		else -> (data as PairListHolder).items.size
	}

	public override fun onCreateViewHolder(
		parent: ViewGroup, viewType: Int
	): RecyclerView.ViewHolder {
		// This switches on the adapter's own mode and ignores the viewType parameter, so every row
		// in one adapter gets the same kind of holder.
		when (this.viewType) {
			0 -> {
				val popup = data as ItemPopup
				val itemView =
					popup.inflater.inflate(popup.layoutRes, parent, false)
				return PopupItemViewHolder(this, itemView)
			}

			1 -> {
				val sheet = data as ItemPickerBottomSheet
				val itemView = sheet.layoutInflater.inflate(
					2131492965,
					parent,
					false
				)
				// Looks up each child view in turn; the last id tried names the missing one
				var missingId = 2131297222
				val selectedIndicator = ViewFinder.findChildViewById(itemView, 2131297222)
				if (selectedIndicator != null) {
					missingId = 2131297425
					val icon = ViewFinder.findChildViewById(itemView, 2131297425) as ImageView?
					if (icon != null) {
						missingId = 2131297695
						val text = ViewFinder.findChildViewById(itemView, 2131297695) as FontableTextView?
						if (text != null) {
							val root = itemView as ConstraintLayout
							return PickerItemViewHolder(
								this,
								FabGroup(3, root, selectedIndicator, icon, text)
							)
						}
					}
				}
				throw NullPointerException(
					"Missing required view with ID: " + itemView.resources.getResourceName(missingId)
				)
			}

			else -> {
				val pairList = data as PairListHolder
				val itemView = LayoutInflater.from(parent.context)
					.inflate(2131492968, parent, false)
				// Looks up each child view in turn; the last id tried names the missing one
				var missingId = 2131297057
				val firstView = ViewFinder.findChildViewById(itemView, 2131297057) as FontableTextView?
				if (firstView != null) {
					missingId = 2131297093
					val secondView = ViewFinder.findChildViewById(itemView, 2131297093) as FontableTextView?
					if (secondView != null) {
						val root = itemView as ConstraintLayout
						// Unlike the picker holder, this holder receives the PairListHolder itself
						// rather than this adapter.
						return ClickableViewHolder(
							pairList,
							MultiTypeHolder(root, firstView, secondView, 6)
						)
					}
				}
				throw NullPointerException(
					"Missing required view with ID: " + itemView.resources.getResourceName(missingId)
				)
			}
		}
	}

	public override fun onBindViewHolder(
		holder: RecyclerView.ViewHolder, position: Int
	) {
		when (viewType) {
			0 -> {
				holder as PopupItemViewHolder
				val item = (data as ItemPopup).items
					.getOrNull(position)
				// Popup mode uses getOrNull, so a position past the end of the list leaves the
				// holder untouched instead of throwing.
				if (item == null) return
				// selectedIndex is passed as a drawable resource id. A value of -1 hides the icon;
				// any other value shows it and clears the color filter.
				when (item.selectedIndex == -1) {
					true -> holder.iconView.visibility = View.GONE
					else -> {
						holder.iconView.visibility = View.VISIBLE
						holder.iconView.setImageResource(item.selectedIndex)
						holder.iconView.setColorFilter(null)
					}
				}
				// A null title and an empty title both set the text to "", so a recycled row does
				// not keep an earlier title.
				when (val text = item.title) {
					null -> {
						holder.titleView.text = ""
					}

					else -> if (text.length > 0) {
						holder.titleView.text = text
					} else {
						holder.titleView.text = ""
					}
				}
				// The subtitle is shown only when it has at least one character; otherwise it is
				// hidden.
				when (val note = item.subtitle) {
					null -> {
						holder.subtitleView.visibility = View.GONE
					}

					else -> if (note.length > 0) {
						holder.subtitleView.visibility = View.VISIBLE
						holder.subtitleView.text = note
					} else {
						holder.subtitleView.visibility = View.GONE
					}
				}
				// The checked state is set only when the badge is visible. A hidden badge keeps
				// whatever state it had before.
				when (item.visible) {
					true -> {
						holder.badgeView.visibility = View.VISIBLE
						holder.badgeView.isChecked = item.checked
					}

					else -> {
						holder.badgeView.visibility = View.GONE
					}
				}
			}

			1 -> {
				holder as PickerItemViewHolder
				// Unlike popup mode, plain indexing here throws for a position that is out of
				// range.
				val item = (data as ItemPickerBottomSheet).items[position]
				item as LabeledItem
				// The colors come from the sheet reached through the holder's owner adapter.
				val sheet = holder.owner.data as ItemPickerBottomSheet
				val binding = holder.binding
				val state = item
				val icon = binding.secondView as ImageView
				val text = binding.thirdView as FontableTextView
				// A kind of 0 hides the icon; any other value is used as the icon's image resource
				// id.
				when (state.kind != 0) {
					true -> {
						icon.visibility = View.VISIBLE
						icon.setImageResource(state.kind)
					}

					else -> {
						icon.visibility = View.GONE
					}
				}
				text.text = state.text
				binding.firstView.visibility = when (state.selected) {
					true -> View.VISIBLE
					else -> View.GONE
				}
				(binding.root as ConstraintLayout).isEnabled = state.locked
				// Locked rows use colorSelected and colorHighlight; all other rows use colorNormal
				// and colorDisabled.
				when (state.locked) {
					true -> {
						icon.setColorFilter(sheet.colorSelected)
						text.setTextColor(sheet.colorHighlight)
					}

					else -> {
						icon.setColorFilter(sheet.colorNormal)
						text.setTextColor(sheet.colorDisabled)
					}
				}
			}

			else -> {
				holder as ClickableViewHolder
				val item = (data as PairListHolder).items[position]
				// Each item must be a Pair. Its first part fills secondary and its second part
				// fills extra, and a part that is not a CharSequence throws on the cast.
				item as Pair<*, *>
				(holder.binding.secondary as FontableTextView).text = item.first as CharSequence?
				(holder.binding.extra as FontableTextView).text = item.second as CharSequence?
			}
		}
	}
}
