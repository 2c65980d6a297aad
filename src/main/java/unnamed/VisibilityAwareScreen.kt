package unnamed

/** A fragment told by BaseFragment's ObjectAdapter when it is shown to or hidden from the user. */
interface VisibilityAwareScreen {
    fun onScreenVisible()

    fun onScreenHidden()
}
