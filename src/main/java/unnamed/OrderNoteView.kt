package unnamed

import moxy.MvpView

/**
 * The view of the order options screen (OrderOptionsFragment). The presenter and its loader call
 * some of these under other names; those calls are forwarded to the fragment's methods below.
 */
interface OrderNoteView : MvpView {
    fun showTariff(tariff: Tariff)
    fun showWarningDialog()
    fun showCountableOptions(optionsIds: Set<Int>)
    fun showCountLimit(optionsCount: Int, maxCount: Int)
    fun returnResult(result: SelectedOptions)
    fun setLoading(loading: Boolean)
    fun showOptions(options: List<OptionBase>, showList: Boolean, time: Int, showServiceText: Boolean)
    fun setPhone(phone: String, clientName: String?)
    fun showEmptyPhone()
    fun showInputDialog()
    fun showConfirmDialog()
    fun showContent()
    fun setSubtitle(text: String?)
    fun showServiceType(serviceType: VehicleType, enabled: Boolean, showServiceText: Boolean)
    fun showConnectionError()
    fun showEmptyState()

    fun hideProgress() = showContent()
    fun showLoadError() = showConnectionError()
    fun showOptionLimit(optionId: Int, maxCount: Int) = showCountLimit(optionId, maxCount)
    fun showConflictOptions(optionsIds: Set<Int>) = showCountableOptions(optionsIds)
    fun showTariffDetails(tariff: Tariff) = showTariff(tariff)
    fun showOptionIncompatibleWithTariff() = showWarningDialog()
    fun setNote(note: String?) = setSubtitle(note)
    /** The other passenger's phone and name. */
    fun showChargeInfo(phone: String, name: String?) = setPhone(phone, name)
    fun showOrderOptionsAnotherPassenger() = showEmptyPhone()
    /** The names the shared view commands (ViewStateCommand kind 4, ViewStateCommand5 kind 9, ViewStateCommand4 kind 8) replay. */
    fun setLoadingProgressVisible(visible: Boolean) = setLoading(visible)
    fun setSelectedOptions(options: SelectedOptions) = returnResult(options)
    fun setOrderNote(note: String) = setSubtitle(note)
}
