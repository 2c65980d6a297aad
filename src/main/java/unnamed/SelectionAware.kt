package unnamed

/**
 * A text field that takes the listener to consult when its selection changes.
 */
interface SelectionAware {
    fun setOnSelectionChangedListener(listener: SelectionChangeListener)
}
