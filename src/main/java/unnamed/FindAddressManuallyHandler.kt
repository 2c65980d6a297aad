/*
 * Routes a callback value by kind. Kind 0 stores a note string on the activity and updates the
 * zone chip badge, and every other kind casts the value to AddressEntity and asks the activity to
 * confirm it.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

class FindAddressManuallyHandler(
	val activity: FindAddressManuallyActivity,
	val kind: Int,
) : Function1<Any, Unit> {

	override fun invoke(value: Any) {
		when (kind) {
			0 -> {
				val s = value as String
				activity.extraInfo = s
				val binding = activity.binding
				val chip = binding.zoneChip
				val extraInfo = activity.extraInfo
				// The badge shows only when the stored note is non-empty.
				chip.set_badge_visible(extraInfo != null && extraInfo.length > 0)
			}
			1 -> {
				val address = value as AddressEntity
				activity.showConfirmDialog(address)
			}
			else -> {
				val address = value as AddressEntity
				activity.showConfirmDialog(address)
			}
		}
	}
}
