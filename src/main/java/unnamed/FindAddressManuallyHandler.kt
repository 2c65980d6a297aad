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
				activity.dbZoneId = s
				val binding = activity.binding
				val chip = binding.zoneChip
				val zoneId = activity.dbZoneId
				// The badge shows only when the stored zone id is non-empty.
				chip.set_badge_visible(zoneId != null && zoneId.length > 0)
			}
			// Kind 1 and every higher kind behave the same way: they ask to confirm the chosen
			// address.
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
