package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * Watches one field of [FindAddressHouseInlineHelper]: kind 0 the street, 1 the house, any other the
 * entrance. A changed trimmed text starts that step's search, unless the helper is filling the
 * fields itself.
 */
class AddressTextWatcher(
    private val owner: FindAddressHouseInlineHelper,
    private val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val value = s?.toString()?.trim() ?: ""
        when (kind) {
            0 -> if (owner.lastStreetQuery != value) {
                owner.lastStreetQuery = value
                if (!owner.refreshing) owner.performStepAction(SearchStep.STREET)
            }
            1 -> if (owner.lastHouseQuery != value) {
                owner.lastHouseQuery = value
                if (!owner.refreshing) owner.performStepAction(SearchStep.HOUSE)
            }
            else -> if (owner.lastEntranceQuery != value) {
                owner.lastEntranceQuery = value
                if (!owner.refreshing) owner.performStepAction(SearchStep.ENTRANCE)
            }
        }
    }
}
