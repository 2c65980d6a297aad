package unnamed

/**
 * Buttons of the captcha dialog: kind 1 is "close" (the cancel callback, the constructor's third
 * argument), any other kind the robo-call button (the fourth argument).
 */
class CaptchaDialogAction(
    private val captcha: CaptchaFragment,
    private val kind: Int
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        1 -> (captcha.onRequestRoboCall as () -> Unit).invoke()
        else -> (captcha.onRefreshImage as () -> Unit).invoke()
    }
}
