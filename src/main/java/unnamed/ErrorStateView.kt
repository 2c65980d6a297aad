package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Text field with an error drawable state: setErrorState adds the same error state as
 * ErrorStateCheckBox, so the background and text colours can show it.
 */
open class ErrorStateView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var hasError = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room for the error state.
        return if (hasError) View.mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), errorStateSet)
        else super.onCreateDrawableState(extraSpace)
    }

    open fun setErrorState(errorState: Boolean) {
        // Drawable state is refreshed only when the flag actually changes.
        if (hasError != errorState) {
            hasError = errorState
            refreshDrawableState()
        }
    }

    companion object {
        /** The error state attr, the same one ErrorStateCheckBox merges. */
        @JvmField
        val errorStateSet: IntArray = intArrayOf(2130970019)
    }
}
