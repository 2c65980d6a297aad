/*
 * Binds a selectable order card row. The constructor wires the row's click listener to the
 * adapter. The methods show the check box or the radio button according to the adapter's mode, set
 * the status icon, and toggle the divider.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class SelectionViewHolder(
    val adapter: PaymentAdapter,
    val binding: ItemOrderCardBinding
) : RecyclerView.ViewHolder(binding.b as FrameLayout) {
    val parentLayout: ConstraintLayout = binding.j as ConstraintLayout

    init {
        itemView.setOnClickListener(ClickListener2(17, adapter, this))
    }

    /**
     * A selected row shows only the control that matches the adapter mode. An unselected row sets
     * both to INVISIBLE, so they keep their space and the row does not shift.
     */
    fun updateSelector(isSelected: Boolean) {
        if (isSelected) {
            if (adapter.isCheckBoxMode) {
                (binding.d as CheckBox).setVisibility(View.VISIBLE)
                (binding.e as RadioButton).setVisibility(View.GONE)
            } else {
                (binding.d as CheckBox).setVisibility(View.GONE)
                (binding.e as RadioButton).setVisibility(View.VISIBLE)
            }
        } else {
            (binding.d as CheckBox).setVisibility(View.INVISIBLE)
            (binding.e as RadioButton).setVisibility(View.INVISIBLE)
        }
    }

    fun bindStatusIcon() {
        (binding.g as LinearLayout).setVisibility(View.VISIBLE)
        (binding.g as LinearLayout).setAlpha(1.0f)
        // The icon depends only on whether the current city's currency country is BY.
        (binding.i as ImageView).setImageResource(if (CurrentCountry.isBelarus()) R.drawable.intrcty_option_surch_ps_crane else R.drawable.intrcty_option_surch_trns_crane)
    }

    /**
     * The divider is VISIBLE only when the next position's view type is 0 and this row is not the
     * last item; otherwise it is GONE.
     */
    fun updateDivider() {
        (binding.f as View).setVisibility(if (adapter.getItemViewType(getAbsoluteAdapterPosition() + 1) == 0 && getAbsoluteAdapterPosition() != adapter.items.size - 1) 0 else 8)
    }
}
