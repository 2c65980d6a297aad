package unnamed

/*
 * Rule 3: the library kinds R8 merged into CallbackDispatcher2, moved here verbatim as extensions:
 * kinds 23 and 24 store a task's success value or failure and post it to the task's listeners (the
 * store SDK's task internals; PendingResult here is that task, not the app's PendingResult). Nothing
 * in the app builds these kinds. This file stays out of the build.
 * The app kinds 5 (a price input's PriceChanged event) and 22 (TariffRequiredOptionsPresenter's row
 * toggle) are here too: nothing builds them, PriceEvent/PriceInputController/PriceChanged stand
 * nowhere, and OptionsAvailability.missingRequirements / SaveView.showOptionUnavailable neither
 * (the live presenter toggles its rows in onItemClick).
 */

import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsPresenter

fun CallbackDispatcher2.deliverResult(p1: Any?): Any? {
        val value = p1
        val pending = receiver as PendingResult
        // The result is stored and the listeners are walked under the same lock. Each callback is
        // handed to PendingResult.post and not called here.
        synchronized(pending) {
            pending.result = Result.success(value)
            for (listener in pending.listeners) {
                // Listeners without a success callback are skipped.
                val callback = listener.successCallback ?: continue
                PendingResult.post { callback.onSuccess(value) }
            }
        }
        return Unit
    }

fun CallbackDispatcher2.deliverError(p1: Any?): Any? {
        val throwable = p1 as Throwable
        val pending = receiver as PendingResult
        synchronized(pending) {
            pending.result = Result.failure(throwable)
            for (listener in pending.listeners) {
                // Listeners without a failure callback are skipped.
                val callback = listener.failureCallback ?: continue
                PendingResult.post { callback.onFailure(throwable) }
            }
        }
        return Unit
    }

fun CallbackDispatcher2.onPriceChanged(p1: Any?): Any? {
        val event = p1 as PriceEvent
        val controller = receiver as PriceInputController
        // Other PriceEvent types are ignored, and so is a null priceInput.
        if (event is PriceChanged) {
            controller.priceInput?.setPrice(event.price)
        }
        return Unit
    }

fun CallbackDispatcher2.onItemToggled(p1: Any?): Any? {
        val position = (p1 as Number).toInt()
        val presenter = receiver as TariffRequiredOptionsPresenter
        val enabledOptions = presenter.selectedIds
        val option = presenter.options.getOrNull(position)

        if (option != null) {
            val optionId = option.id
            // Deselecting is always allowed. Selecting first needs the option to be available,
            // then needs all of its requirements to be selected already.
            if (enabledOptions.contains(optionId)) {
                enabledOptions.remove(optionId)
                presenter.viewState.setSelectedOptions(enabledOptions)
            } else {
                val cityId = presenter.cityId
                val canEnableOption = presenter.optionsAvailability.isAvailable(
                    optionId, cityId, presenter.tariffId
                )
                val missingOptions = presenter.optionsAvailability.missingRequirements(
                    optionId, presenter.tariffId, enabledOptions
                )
                if (!canEnableOption) {
                    presenter.viewState.showOptionUnavailable()
                } else if (!missingOptions.isEmpty()) {
                    presenter.viewState.showRequiredOptionsDialog(missingOptions)
                } else {
                    enabledOptions.add(optionId)
                    presenter.viewState.setSelectedOptions(enabledOptions)
                }
            }
            // Apply is enabled only while at least one option is selected. An out-of-range
            // position changes nothing, not even this state.
            presenter.viewState.setButtonEnabled(!enabledOptions.isEmpty())
        }
        return Unit
    }
