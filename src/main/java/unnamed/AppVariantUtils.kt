/*
 * Lists visible service types for an app flavor: AVTOFLOT keeps those with fleet variant AVTOFLOT,
 * every other flavor keeps those with none.
 */
package unnamed

object AppVariantUtils {
    fun filterByVariant(appVariant: AppFlavor): ArrayList<ServiceType> =
        when (appVariant) {
            AppFlavor.AVTOFLOT -> ServiceType.values().filterNotTo(ArrayList()) {
                it.isHidden || it.fleetVariant != FleetVariant.AVTOFLOT
            }
            else -> ServiceType.values().filterNotTo(ArrayList()) {
                it.isHidden || it.fleetVariant != null
            }
        }
}
