package unnamed

import moxy.MvpView

/** What BaseTypeAutoPagePresenter tells a tariff page; both type-auto child fragments carry it out. */
interface TypeAutoView : MvpView {
    fun onTariffClick(tariff: Tariff)
    fun onTariffInfoClick(tariff: Tariff)
    fun onTariffPageSelected(page: CarClass, tariff: OrderData)
    fun onTariffIdChanged(id: Int)
    fun updateSelection(page: CarClass?, tariff: OrderData)
}
