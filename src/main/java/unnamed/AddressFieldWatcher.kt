/*
 * Copies edits from one of two address text fields into FindAddressInlineHelper. After each change
 * the trimmed text is compared with the stored value. When it differs, the new value is stored and
 * reported through onFieldChanged, unless the helper's refreshing flag is set.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher

class AddressFieldWatcher(
    private val owner: FindAddressInlineHelper,
    private val fieldKind: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

        // A fieldKind of 0 maps to dbZone and STREET. Any other value maps to lastText and
        // ENTRANCE.
        when (fieldKind) {
            0 -> {
                val value = s?.toString()?.trim() ?: ""

                if (owner.dbZone != value) {
                    owner.dbZone = value

                    // While refreshing is true, the new value is still stored, so a later edit
                    // with the same text produces no callback.
                    if (!owner.refreshing) {
                        owner.onFieldChanged(FieldKind.STREET)
                    }
                }
            }
            else -> {
                val value = s?.toString()?.trim() ?: ""
                if (owner.lastText != value) {
                    owner.lastText = value

                    if (!owner.refreshing) {
                        owner.onFieldChanged(FieldKind.ENTRANCE)
                    }
                }
            }
        }
    }
}
