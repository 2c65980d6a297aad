package unnamed

import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity

/**
 * The dialog buttons of the business card screen, told apart by [kind]: 0 (too many code word
 * attempts) and 2 (an error with a way out) call the business department, 1 (the progress
 * dialog) stops the save or update that is running.
 */
class DialogAction(private val activity: AddBusinessCardActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> {
                activity.presenter.saveJob?.cancel()
                activity.presenter.cardJob?.cancel()
            }
            else -> activity.cardHelper.callBusinessDepartment(activity)
        }
    }
}
