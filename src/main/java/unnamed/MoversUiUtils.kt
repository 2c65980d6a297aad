package unnamed

import android.content.Context
import ru.seltetia.cydera.R

/** Built by AppComponent.createMoversUiUtils for the movers screens. */
class MoversUiUtils(
    val preparingOrderInteractor: PreparingOrderInteractor,
    val optionsInteractor: OptionsInteractor,
    val moversValidator: MoversTariffHelper
) {

    /** The card title of a movers choice: the kind of help, with the crew size where there is one. */
    fun getTitle(context: Context, type: DriverHelpType, count: Int): String = when (type) {
        DriverHelpType.NO -> context.getString(R.string.List_item_no_movers)
        DriverHelpType.DRIVER_HELP -> context.getString(R.string.loaders_driver_help)
        DriverHelpType.UNIVERSAL -> context.resources.getQuantityString(R.plurals.movers_count, count, count)
        DriverHelpType.TAKELAJ -> context.resources.getQuantityString(R.plurals.product_support_count, count, count)
    }

    /** The line under the title: what the choice means for the loading. */
    fun getSubtitle(context: Context, type: DriverHelpType, count: Int): String = when (type) {
        DriverHelpType.NO -> context.getString(R.string.order_driver_help_empty)
        DriverHelpType.DRIVER_HELP -> context.getString(R.string.product_without_worker)
        else -> context.resources.getQuantityString(R.plurals.loaders_needed, count)
    }

    /** The porter dialog's title and line for a movers choice: the same texts as the card's. */
    fun getTitleForPortersCount(context: Context, type: DriverHelpType, count: Int): String = getTitle(context, type, count)

    fun getTextForPortersCount(context: Context, type: DriverHelpType, count: Int): String = getSubtitle(context, type, count)

    companion object {
        /**
         * The tariff choices whose price includes load adjustments (the porter dialog's extra line). No such
         * list stands in the app or its settings, so none is known and the line stays hidden.
         */
        val loadingTariffs: Set<Set<Int>> = emptySet()
    }
}
