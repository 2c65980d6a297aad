package unnamed

import android.os.Bundle
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsFragment

/**
 * Which branch each method takes is chosen by kind. The library roles R8 merged into it (clock, scroll
 * callbacks, component factories, flag suppliers, message model builders) are in SettingsSpecInternals.kt.
 */
class SettingsSpec(@JvmField val kind: Int) {

    companion object {

        @JvmStatic
        fun newTariffRequiredOptionsFragment(
            mode: OptionsEditMode,
            tariff: Tariff,
            requiredOptionIds: Set<Int>,
            selectedOptionsIds: Set<Int>? = null
        ): TariffRequiredOptionsFragment {
            val fragment = TariffRequiredOptionsFragment()
            val args = Bundle()
            args.putString("ARG_MODE", mode.name)
            args.putString("ARG_TITLE", tariff.name)
            // The subtitle is always null for this screen.
            args.putString("ARG_SUBTITLE", null)
            args.putInt("ARG_TARIFF_ID", tariff.id)
            args.putIntArray("ARG_REQUIRED_OPTIONS_IDS", requiredOptionIds.toIntArray())
            // The key is left out when null, so null stays distinct from an empty set.
            if (selectedOptionsIds != null) {
                args.putIntArray("ARG_SELECTED_OPTIONS_IDS", selectedOptionsIds.toIntArray())
            }
            args.putInt("ARG_CITY_ID", tariff.cityId)
            fragment.arguments = args
            return fragment
        }
    }
}
