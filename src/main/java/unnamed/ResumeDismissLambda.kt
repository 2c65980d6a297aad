package unnamed

class ResumeDismissLambda(private val owner: ActiveOrdersPopup) {
    suspend fun run() {
        // Waits two seconds before closing; if no popup exists then, nothing happens.
        DelayUtil.delay(2000L)
        owner.controller.popup?.dismiss()
    }
}
