package unnamed

import android.content.ComponentName
import android.content.pm.PackageManager
import ru.seltetia.cydera.GfApplication

/**
 * Switches the launcher icon between the AppIconVariant entries: exactly one of them is enabled.
 * The decoration resolver tells the season the icon may follow.
 */
class AppLauncherIconController(val appConfigurationInteractor: HolidayDecorationResolver) {

    private fun componentOf(variant: AppIconVariant) =
        ComponentName(GfApplication.appContext.packageName, variant.component)

    /** An entry left in its manifest state counts as enabled only for DEFAULT. */
    fun isEnabled(variant: AppIconVariant): Boolean =
        when (GfApplication.appContext.packageManager.getComponentEnabledSetting(componentOf(variant))) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> variant == AppIconVariant.DEFAULT
            else -> false
        }

    fun enable(variant: AppIconVariant) {
        val packageManager = GfApplication.appContext.packageManager
        for (other in AppIconVariant.values()) {
            packageManager.setComponentEnabledSetting(
                componentOf(other),
                if (other == variant) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /** Enables this flavour's entry when it is not the one in use. */
    fun refreshIconState() {
        val variant = AppIconVariant.values().firstOrNull { it.flavor == AppConfig.flavor } ?: AppIconVariant.DEFAULT
        if (!isEnabled(variant)) {
            enable(variant)
        }
    }
}
