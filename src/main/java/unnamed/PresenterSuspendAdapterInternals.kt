@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "UNCHECKED_CAST")

package unnamed

/*
 * Rule 2: kinds 20 to 22 of PresenterSuspendAdapter, moved here verbatim. They are the handlers of
 * another version of PickupTariffsPagePresenter (one page per TariffType, with TariffItem rows,
 * skipTariffChange, loaderState, vehicleKind, loadersCount, resetSelection, updateTariffs,
 * refreshPrices), whose names stand nowhere in the tree. The live PickupTariffsPagePresenter
 * subscribes its own onPreparingOrderChanged, onRegionLoadingStateChanged and
 * onCalculationStateChanged, and nothing builds these kinds. This file stays out of the build.
 */

import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPagePresenter

fun PresenterSuspendAdapter.invokeOlderPickupPage(p0: Any?, p1: Any?): Any? {
        when (index) {
            20 -> {
                val param1 = p0 as PreparingOrderWrapper
                val presenter = this.receiver as PickupTariffsPagePresenter
                var needsUpdate = false
                if (param1.changes.contains(OrderField.TARIFF)) {
                    // The flag swallows exactly one tariff change and is reset here, so the next
                    // change is handled normally.
                    if (presenter.skipTariffChange) {
                        presenter.skipTariffChange = false
                    } else if (presenter.loaderState is LoaderStateLoaded) {
                        val tariffsInteractor = presenter.tariffsInteractor
                        val tariff = tariffsInteractor.getTariff(PreparingOrderInteractorImpl.bookingState.tariff.tariffId())
                        // Tariffs of another type, or an unknown tariff, leave this page
                        // unchanged. A tariff of this type that is not among the items clears the
                        // selection instead of rebuilding.
                        if (tariff != null && tariff.type() == presenter.tariffType) {
                            // the selected tariff is already shown on this page
                            if (presenter.items.any { (it as? TariffItem)?.tariff?.id() == tariff.id() }) {
                                needsUpdate = true
                            } else {
                                presenter.resetSelection()
                            }
                        }
                    }
                }
                if (param1.changes.contains(OrderField.TRUCK_OPTIONS)) {
                    val state = PreparingOrderInteractorImpl.bookingState
                    // Vehicle kind and loader count are copied even before loading. Rebuilding
                    // happens only on a loaded MOVERS page.
                    presenter.vehicleKind = state.truckOptions.vehicleKind
                    presenter.loadersCount = state.truckOptions.loadersCount
                    if (presenter.tariffType == TariffType.MOVERS && presenter.loaderState is LoaderStateLoaded) {
                        needsUpdate = true
                    }
                }
                // Tariffs are rebuilt at most once, even when both fields changed.
                if (needsUpdate) {
                    presenter.updateTariffs()
                }
            }
            21 -> {
                val param1 = p0 as LoaderState
                val presenter = this.receiver as PickupTariffsPagePresenter
                // The state is stored first so that resetSelection and updateTariffs see it.
                presenter.loaderState = param1
                if (param1 is LoaderStateLoaded) {
                    presenter.resetSelection()
                    presenter.updateTariffs()
                }
            }
            22 -> {
                val presenter = this.receiver as PickupTariffsPagePresenter
                // Prices are refreshed only while the page is visible.
                if (presenter.isVisible) {
                    presenter.refreshPrices()
                }
            }
        }
        return Unit
}
