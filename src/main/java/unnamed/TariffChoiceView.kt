package unnamed

import moxy.MvpView

/** A tariff choice view that ShowTariffCommand replays on (kinds 4 and up): details or unavailable error. */
interface TariffChoiceView : MvpView {
    fun showTariffDetails(tariff: Tariff)
    fun showTariffUnavailableError(tariff: Tariff)
}
