/*
 * Dismisses the owner's popup window, if any, after a two-second suspend.
 */
package unnamed

class ResumeDismissLambda(private val owner: ActiveOrdersPopup) {
    suspend fun run() {
        delay(2000L)
        owner.popup.popupWindow?.dismiss()
    }
}
