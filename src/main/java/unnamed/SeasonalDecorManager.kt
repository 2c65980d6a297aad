/*
 * Chooses holiday decorations for the address pin and the background from the configured holiday
 * mode and the app's brand. Lookup tables map each mode to per-brand resource names. findDecorPin
 * picks a table by pin rank, matches the brand and resolves the name to a drawable id at call
 * time. Season and brand are read once, at construction.
 */
package unnamed

import android.content.Context

class SeasonalDecorManager(
    appConfigurationInteractor: HolidayDecorationResolver
) {
    /**
     * Each entry pairs a brand with a drawable resource name and a weight that findDecorPin passes
     * on to PinDecor.
     */
    val pinDecorsByType = HashMap<HolidayMode, List<BuildIdentifier>>().apply {
        put(HolidayMode.HALLOWEEN, listOf(BuildIdentifier(Brand.CYDERA, "decor_halloween_ic_address_pin_raster", 8f)
        ))
        put(HolidayMode.NEW_YEAR, listOf(BuildIdentifier(Brand.CYDERA, "decor_ny_ic_address_pin_first_raster", 8f),
                BuildIdentifier(Brand.ALT_BRAND, "decor_ny_ic_address_pin_first_raster", 8f)
        ))
        put(HolidayMode._23_FEBRUARY, listOf(BuildIdentifier(Brand.CYDERA, "decor_23febr_address_pin_first", -1f),
                BuildIdentifier(Brand.ALT_BRAND, "decor_23febr_address_pin_first", -1f)
        ))
        put(HolidayMode._8_MARCH, listOf(BuildIdentifier(Brand.ALT_BRAND, "decor_8m_ic_address_pin_first_raster", 8f)))
    }


    /**
     * Only 23 February has a second pin decor, so a nonzero rank gives null for every other mode.
     */
    val secondaryPinDecors = HashMap<HolidayMode, List<BuildIdentifier>>().apply {
        put(HolidayMode._23_FEBRUARY, listOf(BuildIdentifier(Brand.CYDERA, "decor_23febr_address_pin_second", -1f),
                BuildIdentifier(Brand.ALT_BRAND, "decor_23febr_address_pin_second", -1f)
        ))
    }

    val season = appConfigurationInteractor.getDecoration()
    val brand = AppConfig.flavor.brand

    fun findDecorPin(context: Context, rank: Int): PinDecor? {
        if (season == HolidayMode.NO) {
            return null
        }

        // Rank 0 reads the primary table and any other rank reads the secondary one. A mode with
        // no entry, or with no entry for this brand, returns null; for example, HALLOWEEN with
        // ALT_BRAND.
        val decor =
            (if (rank == 0) pinDecorsByType.get(season) else secondaryPinDecors.get(season))
                ?.firstOrNull { it.build == brand }
                ?: return null

        // A name that does not resolve to a drawable also gives null.
        val resId = ResourceHelper.getDrawableId(context, decor.id) ?: return null

        return PinDecor(decor.weight, resId)
    }

    fun findBackPattern(context: Context): Int? {
        // Only NEW_YEAR with one of the four listed brands gets a background pattern.
        if (season == HolidayMode.NEW_YEAR && (brand in arrayOf(Brand.CYDERA, Brand.ALT_BRAND, Brand.EXTRA_BRAND, Brand.OTHER_BRAND))) {
            return ResourceHelper.getDrawableId(context, "decor_ny_back_pattern")
        } else {
            return null
        }
    }
}
