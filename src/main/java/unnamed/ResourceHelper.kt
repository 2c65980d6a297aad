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
        DemandType.SOON -> R.string.demand_type_soon
        DemandType.FUTURE -> R.string.demand_type_preorder
        // CALL_CENTER has no title and returns 0, which is not a valid string resource.
        DemandType.CALL_CENTER -> 0
    }

    fun getAppTitle(context: Context?): String {
        // The water-carrier title is used only under the multi-service brand. A null context gives
        // an empty string.
        if (AppConfig.brand == AppBrand.MULTI_SERVICE && ActiveServiceTracker.currentService == CarVehicleType.WATER_CARRIER) {
            return context?.getString(R.string.app_title_vodovoz) ?: ""
        }

        return context?.getString(R.string.app_title) ?: ""
    }
}
