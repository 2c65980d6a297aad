/*
 * Code entry field that keeps the typed code in its own string and shows it padded with
 * underscores to codeLength, with the padding tinted in the hint color. onTextChanged merges each
 * edit into the code and records the cursor. afterTextChanged then rewrites the text, restores the
 * cursor and reports the code. The updating and ignoreChange flags keep that rewrite from being
 * treated as a new edit.
 */
package tgf.core.ui.edittext

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import ru.seltetia.cydera.R

import unnamed.ErrorStateView

class AuthCodeEditText @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null
) : ErrorStateView(
    context, set
), TextWatcher {

    var codeChangedListener: ((code: String) -> Unit)? = null
    private val codeSpan = ForegroundColorSpan(hintTextColors.defaultColor)
    var codeLength = 4
    /**
     * Zero means no limit; a positive value cuts the code down to that many characters.
     */
    var maxLength = 0
    private val maskEnabled = true
    private var updating: Boolean = false
    private var ignoreChange: Boolean = false
    private var code = ""
    private var cursorPosition = 0

    init {
        setBackgroundColor(0)
        refreshDrawableState()
        addTextChangedListener(this)
        // Setting the empty code runs the watcher, which fills the field with codeLength
        // underscores.
        setText(code)
    }

    override fun afterTextChanged(s: Editable?) {
        if (!updating && s != null && maskEnabled) {
            updating = true
            // Code "12" with codeLength 4 gives "12__"; a code longer than codeLength is shown
            // without padding.
            val currentCode = code.padEnd(codeLength, '_')
            s.replace(0, s.length, currentCode, 0, currentCode.length)
            if (currentCode.length <= s.length) {
                // The part after the entered code is shown in the hint color
                s.setSpan(codeSpan, code.length, currentCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setSelection(cursorPosition)
            codeChangedListener?.invoke(code)
            return
        }
        // The nested afterTextChanged fired by replace lands here and clears the flag, so the next
        // user edit is handled.
        updating = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!updating && s != null && maskEnabled) {
            s.toString()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!updating && !ignoreChange && s != null && maskEnabled) {
            ignoreChange = true
            val s2 = start + count
            var str = s.toString()
            // Typing "3" after code "12" gives start 2, before 0, count 1, so range 2..2 becomes
            // "3" and the code is "123". Deleting the "2" gives start 1, before 1, count 0, and
            // the code becomes "1".
            var newCode = code.replaceRange(start, Math.min(start + before, code.length), str.subSequence(start, s2)).toString()
            this.code = newCode
            if (maxLength > 0 && newCode.length > maxLength) {
                newCode = newCode.substring(0, maxLength)
                this.code = newCode
            }
            // Pasting 3 characters at 2 into "12" with maxLength 4 gives s2 5 but code "12" plus
            // two characters, so the cursor lands at 4.
            this.cursorPosition = if (s2 > this.code.length) this.code.length else s2
            return
        }
        ignoreChange = false
    }

    /**
     * Keeps the cursor out of the padding: with code "12", a selection ending at 3 moves to 2.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (maskEnabled) {
            val length = code.length
            if (selEnd > length) {
                setSelection(length)
            }
        }
    }

    override fun setErrorState(errorState: Boolean) {
        super.setErrorState(errorState)
        // The shake plays only when the field enters the error state, not when it leaves it.
        if (errorState) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.shake_error)
            startAnimation(animation)
        }
    }

    fun getCurrentCode(): String {
        return code
    }

    fun setOnCodeChangedListener(listener: ((code: String) -> Unit)?) {
        codeChangedListener = listener
    }
}
