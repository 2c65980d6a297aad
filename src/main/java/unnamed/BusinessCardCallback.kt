/*
 * When invoked, calls the business department through the activity's gfCallUtils; both kind
 * branches make the same call and hasCard is not read.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity

class BusinessCardCallback(private val activity: AddBusinessCardActivity, private val kind: Int) : Function1<Boolean, Unit> {
    override fun invoke(hasCard: Boolean) {
        when (kind) {
            0 -> {
                activity.gfCallUtils.callBusinessDepartment(activity)
            }
            else -> {
                activity.gfCallUtils.callBusinessDepartment(activity)
            }
        }
    }
}
