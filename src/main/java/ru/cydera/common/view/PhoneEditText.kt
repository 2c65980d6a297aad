/*
 * Phone input field that keeps the caret inside the formatted number. The listener registered
 * through SelectionAware is treated as a PhoneNumberTextWatcher, and any selection end beyond the
 * formatted length is pulled back to it.
 */
package ru.cydera.common.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.JvmOverloads
import unnamed.PhoneNumberTextWatcher
import unnamed.SelectionAware
import unnamed.SelectionChangeListener

open class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextInputEditText(context, attrs), SelectionAware {
    private var selectionListener: SelectionChangeListener? = null
    final override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The listener must be a PhoneNumberTextWatcher, otherwise the cast throws
        // ClassCastException.
        selectionListener?.let { listener ->
            val watcher = listener as PhoneNumberTextWatcher
            if (watcher.enabled && watcher.active) {
                // Не даём ставить курсор дальше конца отформатированного номера
                val idx = watcher.formatDigits(watcher.rawDigits).length
                // Only the end is checked. For example, a formatted length of 10 and a selEnd of
                // 12 move the caret to 10 and collapse any selection.
                if (selEnd > idx) {
                    watcher.editText.setSelection(idx)
                }
            }
        }
    }

    override fun setOnSelectionChangedListener(listener: SelectionChangeListener) {
        selectionListener = listener
    }
}
