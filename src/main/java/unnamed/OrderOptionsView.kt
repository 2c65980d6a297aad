package unnamed

/**
 * The options sheet's view under the names its view state (OrderOptionsViewState) records and
 * replays. Each name forwards to the OrderNoteView method of the same role, and each of those
 * forwards back here, so the view state (which implements these names) and the fragment (which
 * implements OrderNoteView's) each serve both sets.
 */
interface OrderOptionsView : OrderNoteView {
    fun close()
    fun setEnabled(enabled: Boolean) { setLoading(enabled) }
    fun setIntPair(first: Int, second: Int) { showCountLimit(first, second) }
    fun setOrderOptions(vehicleType: VehicleType, first: Boolean, second: Boolean) { showServiceType(vehicleType, first, second) }
    fun setSelectedIds(ids: Set<Int>) { showCountableOptions(ids) }
    fun showAnimalsTransportationWarning() { showConfirmDialog() }
    fun showEnterPlateTextDialog() { showInputDialog() }
    fun showMessage(message: String?) { setSubtitle(message) }
    fun showMessageBox() { showContent() }
    fun showMessageBoxAgain() { showConnectionError() }
    fun showOrderMessageBox() { showEmptyState() }
    fun showTwoStrings(first: String, second: String?) { setPhone(first, second) }
    fun updateOptions(options: List<OptionBase>, first: Boolean, count: Int, second: Boolean) { showOptions(options, first, count, second) }

    override fun showTariff(tariff: Tariff) { showTariffDetails(tariff) }
    override fun showWarningDialog() { showOptionIncompatibleWithTariff() }
    override fun showCountableOptions(optionsIds: Set<Int>) { setSelectedIds(optionsIds) }
    override fun showCountLimit(optionsCount: Int, maxCount: Int) { setIntPair(optionsCount, maxCount) }
    override fun returnResult(result: SelectedOptions) { setSelectedOptions(result) }
    override fun setLoading(loading: Boolean) { setEnabled(loading) }
    override fun showOptions(options: List<OptionBase>, showList: Boolean, time: Int, showServiceText: Boolean) { updateOptions(options, showList, time, showServiceText) }
    override fun setPhone(phone: String, clientName: String?) { showTwoStrings(phone, clientName) }
    override fun showEmptyPhone() { showOrderOptionsAnotherPassenger() }
    override fun showInputDialog() { showEnterPlateTextDialog() }
    override fun showConfirmDialog() { showAnimalsTransportationWarning() }
    override fun showContent() { showMessageBox() }
    override fun setSubtitle(text: String?) { showMessage(text) }
    override fun showServiceType(serviceType: VehicleType, enabled: Boolean, showServiceText: Boolean) { setOrderOptions(serviceType, enabled, showServiceText) }
    override fun showConnectionError() { showMessageBoxAgain() }
    override fun showEmptyState() { showOrderMessageBox() }
}
