/*
 * A Material text input that, whenever the selection moves, asks its attached
 * PhoneNumberTextWatcher to format the raw digits if the watcher is enabled. If the selection end
 * runs past that formatted text, the cursor is pulled back to its end. The watcher is attached
 * through setOnSelectionChangedListener.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

import ru.seltetia.cydera.R

import unnamed.PhoneNumberTextWatcher
import unnamed.SelectionAware
import unnamed.SelectionChangeListener

open class PhoneEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : TextInputEditText(context, attrs, R.attr.editTextStyle), SelectionAware {

    @JvmField
    var selectionListener: SelectionChangeListener? = null

    final override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        (selectionListener as PhoneNumberTextWatcher?)?.apply {
            if (enabled) {
                val value = formatDigits(rawDigits)
                // Keep the cursor inside the formatted part of the number
                if (selEnd > value.length) {
                    editText.setSelection(value.length)
                }
            }
        }
    }

    override fun setOnSelectionChangedListener(listener: SelectionChangeListener) {
        selectionListener = listener
    }
}
