/*
 * Pairs a car option with its selected, enabled and warning flags. Equality and hash use only the
 * option id, isSelected and isWarning, so items that differ only in isEnabled compare equal.
 */
package unnamed

import java.util.Objects

data class OptionsConflictItem(val option: CarOption, val isSelected: Boolean, val isEnabled: Boolean, val isWarning: Boolean) {
    override fun equals(other: Any?): Boolean {
        return if (other is OptionsConflictItem) {
            this.option.id == other.option.id && this.isSelected == other.isSelected && this.isWarning == other.isWarning
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(option.id, isSelected, isWarning)
    }
}
