package unnamed

/** A row click of TariffListAdapter, reported by the row's position (FastestPresenter::onTariffClick). */
typealias ExecutorHandler = (Int) -> Unit
