/*
 * Passes a compound button's checked change to one of two owners, chosen by kind. For a Chip, the
 * change is first applied to the chip's check group, which notifies its listener only when the
 * selection actually changed. The event is then handed on to a listener held by the chip. For the
 * tariff fragment, checking a button whose tag is a FilterType sets that page filter without the
 * second flag and then selects the default tariff.
 */
package unnamed

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoGFChildFragment

class CheckedChangeListener(
    val target: Any,
    val kind: Int, // 0: Chip, else: OrderTypeAutoGFChildFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val chip = target as Chip
                val checkedListener = chip.j
                if (checkedListener != null) {
                    val group = (checkedListener as GroupCheckedStateListener).group as ChipCheckGroup
                    // Unchecking passes the group's selectionRequired setting to uncheckChip.
                    // notifyListener runs only when checkChip or uncheckChip returns true.
                    val changed = if (isChecked) group.checkChip(chip) else group.uncheckChip(chip, group.selectionRequired)
                    if (changed) {
                        group.notifyListener()
                    }
                }
                
                val listener = chip.i // check listener
                listener?.onCheckedChanged(button, isChecked)
            }
            else -> {
                val fragment = target as OrderTypeAutoGFChildFragment
                if (isChecked) {
                    // button!! throws if the callback receives a null button. Unchecking, or a tag
                    // that is not a FilterType, leaves the presenter untouched.
                    val filterType = (button!!.tag as? FilterType)
                    if (filterType != null) {
                        val presenter = fragment.presenter
                        presenter.setPageFilter(filterType, false)
                        presenter.selectDefaultTariff()
                    }
                }
            }
        }
    }
}
