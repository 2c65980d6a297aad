/*
 * Phone number input field that builds a PhoneMaskWatcher from itself and its default hint colour
 * and attaches it on construction. Whenever the selection changes, it stops the cursor from moving
 * past the unmasked part of the pending text.
 */
package ru.seltetia.cydera.common.ui.view.textview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import unnamed.PhoneMaskWatcher
import unnamed.SelectionChangeSource
import unnamed.SelectionChangedListener

class PhoneTextInputEditText : TextInputEditText, SelectionChangeSource {

    var listener: SelectionChangedListener? = null
    /**
     * Property initializers run before the constructor body, so the watcher already exists when
     * attach is called.
     */
    val phoneWatcher = PhoneMaskWatcher(this, hintTextColors.defaultColor)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        phoneWatcher.attach(context)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The listener is null until setOnSelectionChangedListener is called. Any listener that is
        // set must be a PhoneMaskWatcher, or the cast fails.
        val listener = listener
        if (listener != null) {
            val watcher = listener as PhoneMaskWatcher
            // Keep the cursor inside the entered part of the masked number
            if (watcher.maskActive) {
                val unmasked = watcher.unmask(watcher.pendingText).length
                if (selEnd > unmasked)
                    // If the unmasked length is 3 and selEnd is 7, the cursor moves to 3. The
                    // repeated callback then sees 3, which is not greater than 3, so it stops.
                    watcher.editText.setSelection(unmasked)
            }
        }
    }

    override fun setOnSelectionChangedListener(
        listener: SelectionChangedListener
    ) {
        this.listener = listener
    }
}
