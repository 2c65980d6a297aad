package unnamed

import moxy.MvpView

/**
 * The fixed tariff's description, shown on a click on the fixed tariff row. The view states
 * (OrderViewState, OrderPaymentViewState) queue it as showFixTariffDescriptionDialog; the order
 * fragments ask for it as showFixedTariffInfo and onFixedTariffSelected.
 */
interface FixedTariffView : MvpView {
    fun showFixTariffDescriptionDialog()

    fun showFixedTariffInfo() = showFixTariffDescriptionDialog()

    fun onFixedTariffSelected() = showFixTariffDescriptionDialog()
}
