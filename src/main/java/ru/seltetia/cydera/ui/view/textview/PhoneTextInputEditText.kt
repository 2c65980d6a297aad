/*
 * Phone number input field that builds a phone formatter around itself and lets one selection
 * listener be stored. When that listener is set and, as a formatter, is enabled and active, any
 * selection ending past the formatted digits is pulled back to their end.
 */
package ru.seltetia.cydera.ui.view.textview

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

import unnamed.PhoneNumberTextWatcher
import unnamed.SelectionAware
import unnamed.SelectionChangeListener

class PhoneTextInputEditText : TextInputEditText, SelectionAware {
    /**
     * Built by the property initializer, which runs before the constructor body applies the
     * default template; it receives this view and the hint's default color.
     */
    internal val phoneFormatter = PhoneNumberTextWatcher(this, hintTextColors.defaultColor)
    private var selectionListener: SelectionChangeListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        phoneFormatter.applyDefaultTemplate(context)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val listener = selectionListener
        if (listener != null) {
            // The listener must be a PhoneNumberTextWatcher. Any other SelectionChangeListener fails
            // this cast when the selection changes.
            val formatter = listener as PhoneNumberTextWatcher
            // Keeps the cursor inside the entered part of the number
            if (formatter.enabled && formatter.active) {
                // The formatted raw digits set the limit: if they format to 5 characters and the
                // selection ends at 8, the cursor moves to 5.
                val length = formatter.formatDigits(formatter.rawDigits).length
                if (selEnd > length) {
                    formatter.editText.setSelection(length)
                }
            }
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    override fun setOnSelectionChangedListener(listener: SelectionChangeListener) {
        this.selectionListener = listener
    }
}
