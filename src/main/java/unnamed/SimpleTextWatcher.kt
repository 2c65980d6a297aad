package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * Gives empty bodies for all three TextWatcher callbacks, so subclasses override only the ones
 * they need; type is a stored integer for subclasses to read.
 */
abstract class SimpleTextWatcher(val type: Int) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
