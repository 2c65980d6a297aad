package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import androidx.annotation.StringRes
import java.util.regex.Pattern

object ResourceHelper : OrderFormatUtils() {

    init {
        Pattern.compile("^([^\\[]*)((.*)(\\[([^\\]]+)\\])(.*)|.*)$")
    }

    @StringRes
    fun getDemandTypeTitleRes(demandType: DemandType) = when (demandType) {
        DemandType.HIGH -> R.string.demand_type_soon
        DemandType.LOW -> R.string.demand_type_preorder
        // NO has no title and returns 0, which is not a valid string resource.
        DemandType.NO -> 0
    }

    fun getAppTitle(context: Context?): String {
        // The water-carrier title is used only under the multi-service brand. A null context gives
        // an empty string.
        if (AppConfig.flavor.brand == Brand.MULTI_SERVICE && ActiveServiceTracker.currentService == CarVehicleType.WATER_CARRIER) {
            return context?.getString(R.string.app_title_vodovoz) ?: ""
        }

        return context?.getString(R.string.app_title) ?: ""
    }

    /** The id of the app's drawable called [name], or null when the app has none. */
    fun getDrawableId(context: Context, name: String): Int? =
        context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
}
