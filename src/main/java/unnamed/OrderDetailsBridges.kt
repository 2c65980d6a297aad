package unnamed

// OrderDetailsPresenter.applyChanges names the edit transaction in another form.

/** The order as edited so far. */
val EditOrderTransaction.data: EditingData get() = editingData

/** The movers count the tariff conflict offered; the movers type stays as it is. */
fun EditOrderTransaction.setMovers(movers: Int) = changeMovers(movers, editingData.order.truckOptions.helpType)
