package unnamed

/**
 * Stateless callbacks that DialogWrapperActivity hands its dialogs. Kinds 5 (the acceleration
 * offer applied) and 6 (the driver payment offer agreed) need no step of their own: the dialog does
 * the work, and the activity finishes when it is dismissed.
 */
class ClearCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5, 6 -> Unit
        }
    }
}
