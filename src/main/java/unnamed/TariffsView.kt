package unnamed

import moxy.MvpView

/** A tariff list view that ShowTariffCommand replays on (kinds 2 and 3): details or unavailable error. */
interface TariffsView : MvpView {
    fun showTariffDetails(tariff: Tariff)
    fun showTariffUnavailableError(tariff: Tariff)
}
