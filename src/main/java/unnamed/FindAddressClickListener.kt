/*
 * Routes each button on the manual address-search screen to its target: a confirm dialog, a city
 * picker, the map picker, clearing the input, or the contact and note sheets. The activity
 * supplies all state, and the selected results come back through its own result handlers.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

/** One listener shared by the screen's buttons; [action] picks the handler. */
class FindAddressClickListener(
    val activity: FindAddressManuallyActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.showConfirmDialog(null)

            // The flavor picks the city screen, and each screen gets its own request code so the
            // result handler can tell them apart.
            1 -> if (activity.isDefaultFlavor) {
                activity.startActivityForResult(
                    Intent(activity, FindCityActivity::class.java),
                    2529
                )
            } else {
                activity.startActivityForResult(
                    Intent(activity, SelectCityActivity::class.java),
                    2528
                )
            }

            // Both request types carry the same data, and the zone extra is null when no zone is
            // selected.
            2 -> if (activity.orderMode) {
                activity.addressResultLauncher.launch(
                    OrderMapAddressRequest(
                        activity.helper.getSelectedAddress(),
                        activity.pointIndex,
                        activity.cityId,
                        activity.selectedDbZone?.extra
                    )
                )
            } else {
                activity.addressResultLauncher.launch(
                    MapAddressRequest(
                        activity.helper.getSelectedAddress(),
                        activity.pointIndex,
                        activity.cityId,
                        activity.selectedDbZone?.extra
                    )
                )
            }

            3 -> activity.helper.clear()

            // The sheet is prefilled with the contact phone and name already held by the activity.
            4 -> SearchAddressContactFragment().also {
                it.arguments = Bundle().apply { putString("ARG_PHONE", activity.contactPhone); putString("ARG_NAME", activity.contactName) }
            }
                .show(activity.supportFragmentManager, "TAG_FRAGMENT_SET_CONTACT")

            else -> SearchAddressNoteFragment().also { it.arguments = Bundle().apply { putString("ARG_NOTE", activity.extraInfo) } }
                .show(activity.supportFragmentManager, "TAG_FRAGMENT_SET_NOTE")
        }
    }
}
