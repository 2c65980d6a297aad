/*
 * Opens a link from the dialog's context with one of three permission sets, chosen by index, and
 * passes no extra URL arguments.
 */
package unnamed

class PermissionRequestAction(val fragment: RateOrderDialog, val index: Int) : () -> Unit {
    override fun invoke() {
        // requireContext throws if the dialog is not attached.
        val context = fragment.requireContext()
        val urlPattern: Array<out String>
        // Indexes 0 and 1 both use PermissionSetA and 2 uses PermissionSetB; every other value,
        // negative ones included, falls to PermissionSetC, so index 5 opens with C.
        when (index) {
            0 -> {
                urlPattern = emptyArray<String>()
                LinkUtils.openLink(context, PermissionSetA.instance, *urlPattern)
            }
            1 -> {
                urlPattern = emptyArray<String>()
                LinkUtils.openLink(context, PermissionSetA.instance, *urlPattern)
            }
            2 -> {
                urlPattern = emptyArray<String>()
                LinkUtils.openLink(context, PermissionSetB.instance, *urlPattern)
            }
            else -> {
                urlPattern = emptyArray<String>()
                LinkUtils.openLink(context, PermissionSetC.instance, *urlPattern)
            }
        }
    }
}
