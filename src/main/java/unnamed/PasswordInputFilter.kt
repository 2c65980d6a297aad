package unnamed

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter of the password fields: whitespace typed or pasted into a password is dropped.
 */
class PasswordInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            if (!source[i].isWhitespace()) kept.append(source[i])
        }
        // null keeps the input as it is
        return if (kept.length == end - start) null else kept
    }
}
