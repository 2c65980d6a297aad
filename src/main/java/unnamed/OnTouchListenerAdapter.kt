package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment

/**
 * Touch listener of the option sheets' lists; kind 3 is OrderOptionsFragment's, kind 4
 * OptionsBottomSheetFragment's. A touch hides the soft keyboard of the dialog's focused view and
 * returns false, so the list still scrolls and handles clicks.
 */
class OnTouchListenerAdapter(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        (target as DialogFragment).dialog?.window?.currentFocus?.let { focused ->
            val inputMethodManager =
                focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
        }
        return false
    }
}
