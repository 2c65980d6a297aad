/*
 * A check box that can show an error look through its drawable state. While hasError is true, the
 * attribute in errorStateSet is merged into the drawable state, so a state-list drawable can style
 * the error. setErrorState changes the flag and refreshes the drawable state only when the value
 * differs. The flag is kept across instance-state saving in the checked field of ErrorSavedState.
 */
package unnamed

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

abstract class ErrorStateCheckBox(context: Context, attr: AttributeSet?) : BaseCheckBox(context, attr), SelectableView {
    var hasError = false

    final override fun onCreateDrawableState(i: Int): IntArray {
        // One extra slot is asked for (i + 1) so the merge has room for the single error state.
        if (hasError) return View.mergeDrawableStates(super.onCreateDrawableState(i + 1), errorStateSet)
         else return super.onCreateDrawableState(i)
    }

    final override fun onRestoreInstanceState(state: Parcelable) {
        // A state of any other type goes to the superclass unchanged, and hasError keeps its
        // current value.
        if (state !is ErrorSavedState) return super.onRestoreInstanceState(state)
        val savedState = state
        super.onRestoreInstanceState(savedState.superState)
        hasError = savedState.checked
    }

    final override fun onSaveInstanceState(): Parcelable? {
        val parcelable: Parcelable? = super.onSaveInstanceState()
        // If the superclass returns null, nothing is saved and the error flag is lost on restore.
        val savedState = if (parcelable != null) ErrorSavedState(parcelable, false) else null
        savedState?.checked = hasError
        return savedState
    }

    open fun setErrorState(p0: Boolean) {
      if (hasError != p0) {
        hasError = p0
        refreshDrawableState()
      }
    }

    override fun setOnSelectionChangedListener(p0: OnSelectionChangedListener) {
      // stub for interface
    }

    companion object {

        @JvmField
        val errorStateSet: IntArray = IntArray(1).apply { this[0] = 2130970019 }
    }
}
