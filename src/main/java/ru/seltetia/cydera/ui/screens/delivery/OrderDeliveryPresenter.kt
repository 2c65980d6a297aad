/*
 * Presents the delivery details of an order draft. It turns the draft's addresses into
 * OrderDeliveryItem rows, writes edits of the phone, intercom, apartment and comment fields back
 * into the draft, and keeps the confirm button in step with address validity and price loading.
 * onFirstViewAttach starts everything: it decides whether option 37 is shown, may fill in pick-up
 * delivery data, subscribes to price and draft changes, and renders a first full batch. Later
 * draft batches go through applyState, and price states go to updateActionButton. The hasChanges
 * field, shared by updateAddressField and applyState, stops the list being rebuilt after an
 * address-data change that came from the user's own edit.
 */
package ru.seltetia.cydera.ui.screens.delivery

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import unnamed.AddressDeliveryData
import unnamed.AmountFormatter
import unnamed.AppComponent
import unnamed.AuthSession
import unnamed.CalculationLoading
import unnamed.CalculationState
import unnamed.ChangeBatch
import unnamed.ComponentHolder
import unnamed.DeliveryField
import unnamed.OptionsAvailability
import unnamed.OptionsInteractor
import unnamed.OrderDeliveryItem
import unnamed.OrderDeliveryView
import unnamed.OrderField
import unnamed.PhoneNumberFormatter
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PreparingOrderWrapper
import unnamed.ReferenceTariff
import unnamed.ServiceReference
import unnamed.TariffManager
import unnamed.digitsOnly
import unnamed.getTitle

@InjectViewState
@Suppress("ReplaceGetOrSet")
class OrderDeliveryPresenter : MvpPresenter<OrderDeliveryView>() {

	val preparingOrderInteractor: PreparingOrderInteractor
	private val tariffsInteractor: TariffManager
	private val optionsInteractor: OptionsInteractor
	private val optionsAvailabilityHelper: OptionsAvailability
	private val routeInteractor: AmountFormatter
	private val clientInteractor: AuthSession

	/**
	 * The dependencies are taken once, when the presenter is built. Each cast throws
	 * ClassCastException if its provider returns another type.
	 */
	init {
		val component = ComponentHolder.getAppComponent()
		preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
		tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
		optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
		optionsAvailabilityHelper = component.optionsAvailabilityProvider.get() as OptionsAvailability
		routeInteractor = component.priceFormatProvider.get() as AmountFormatter
		clientInteractor = component.clientInteractorProvider.get() as AuthSession
	}

	/**
	 * Holds the last rows built. applyState reuses them when only the options changed.
	 */
	var items = listOf<OrderDeliveryItem>()

	/**
	 * Holds the point whose phone-book contact is being picked. It stays -1 until onPickContact is
	 * called.
	 */
	var currentIndex = -1
	/**
	 * Set by a local edit in updateAddressField. It is cleared by the next applyState batch that
	 * contains ADDRESS_DELIVERY_DATA.
	 */
	private var hasChanges = false

	fun hasValidAddresses(): Boolean {
		val list = preparingOrderInteractor.orderDraft.allAddresses()
		// An empty address list counts as valid. Otherwise every address must be non-null and have
		// a phone number accepted by PhoneNumberFormatter, and an address without delivery data
		// passes null to that check.
		return list.isEmpty() || list.all { it != null && PhoneNumberFormatter.isValidNumber(it.deliveryData?.contactPhoneNumber) }
	}

    fun updateAddressField(index: Int, key: DeliveryField, value: String?) {
        // Index 0 is the pick-up address and index n is drop-off n-1. getOrNull gives null for an
        // index outside the list.
        val address = if (index == 0) {
            preparingOrderInteractor.orderDraft.pickUpAddress
        } else {
            preparingOrderInteractor.orderDraft.dropOffAddresses.getOrNull(index - 1)
        }
        var storedData = address?.deliveryData

        // This local flag hides the field. It only records whether this call changed the stored
        // value.
        var hasChanges = false
        when (key) {
            DeliveryField.CONTACT_PHONE -> {
                val phone = value?.digitsOnly()
                // The digits-only form is compared, so retyping the same number with other
                // formatting is not a change.
                if (phone != storedData?.contactPhoneNumber) {
                    // If the address has no delivery data yet, a new AddressDeliveryData holding
                    // only this field is created.
                    storedData = storedData?.copy(contactPhoneNumber = phone) ?: AddressDeliveryData(contactPhoneNumber = phone)
                    hasChanges = true
                }
            }
            DeliveryField.INTERCOM -> {
                if (value != storedData?.intercom) {
                    storedData = storedData?.copy(intercom = value) ?: AddressDeliveryData(intercom = value)
                    hasChanges = true
                }
            }
            DeliveryField.APARTMENT_NUMBER -> {
                if (value != storedData?.apartmentNumber) {
                    storedData = storedData?.copy(apartmentNumber = value) ?: AddressDeliveryData(apartmentNumber = value)
                    hasChanges = true
                }
            }
            DeliveryField.APARTMENT_LEVEL -> {
                if (value != storedData?.apartmentLevel) {
                    storedData = storedData?.copy(apartmentLevel = value) ?: AddressDeliveryData(apartmentLevel = value)
                    hasChanges = true
                }
            }
            DeliveryField.COMMENT -> {
                if (value != storedData?.comment) {
                    storedData = storedData?.copy(comment = value) ?: AddressDeliveryData(comment = value)
                    hasChanges = true
                }
            }
        }

        // Nothing is written and the button is not refreshed unless a field actually changed.
        if (hasChanges) {
            this.hasChanges = true
            when (index) {
                0 -> {
                    preparingOrderInteractor.setDeliveryData(storedData)
                }
                else -> {
                    val dropOffIndex = index - 1
                    val interactor = preparingOrderInteractor as PreparingOrderInteractorImpl
                    // A negative index, or one past the end of the drop-off list, leaves the draft
                    // unchanged.
                    if (dropOffIndex >= 0) {
                        val draft = interactor.orderDraft
                        if (dropOffIndex < draft.dropOffAddresses.size) {
                            // Replace the delivery data of the edited drop-off address only
                            var updated = false
                            // The list is rebuilt with only the edited entry replaced.
                            // ADDRESS_DELIVERY_DATA is emitted only if that entry's data really
                            // differed.
                            val addresses = draft.dropOffAddresses.mapIndexed { i, dropOff ->
                                if (i == dropOffIndex && dropOff.deliveryData != storedData) {
                                    updated = true
                                    dropOff.copy(deliveryData = storedData)
                                } else {
                                    dropOff
                                }
                            }
                            draft.dropOffAddresses = addresses
                            if (updated) {
                                interactor.emitChangeTypes(OrderField.ADDRESS_DELIVERY_DATA)
                            }
                        }
                    }
                }
            }
            // The phone validity may have changed, so the button state is worked out again with
            // the current loading flag.
            updateActionButton(preparingOrderInteractor.priceInteractor.getCalculationState() is CalculationLoading)
        }
    }

	fun applyState(o: PreparingOrderWrapper) {
		val order = o.order
		val contains = o.changes.containsAny(OrderField.ADDRESS_DELIVERY_DATA)
		// && binds tighter than ||. For example, after a local intercom edit, hasChanges is true
		// and a batch with only ADDRESS_DELIVERY_DATA rebuilds nothing. A batch with
		// PICK_UP_ADDRESS rebuilds the list anyway.
		val itemsChanged = contains && !hasChanges || o.changes.containsAny(OrderField.PICK_UP_ADDRESS, OrderField.DROP_OFF_ADDRESSES, OrderField.ENTRANCE)
        val optionsChanged: Boolean
        if (itemsChanged) {
            val draft = preparingOrderInteractor.orderDraft
            val list = draft.allAddresses()
            // Whether option 37 is selected sets the first constructor argument of every row.
            val optionsSelected = draft.options.selected.contains(37)
            items = list.mapIndexed { index, c ->
                preparingOrderInteractor.priceInteractor.getCalculationState()
                val deliveryData = c.deliveryData
                val phone = deliveryData?.contactPhoneNumber
                OrderDeliveryItem(
                        optionsSelected,
                        index == 0,
                        index,
                        c.formatAddress(false) ?: "",
                        c.getTitle(),
                        if (!PhoneNumberFormatter.isValidNumber(phone)) null else PhoneNumberFormatter.formatWithCountryCode(phone),
                        deliveryData?.intercom ?: "",
                        deliveryData?.apartmentNumber ?: "",
                        deliveryData?.apartmentLevel ?: "",
                        deliveryData?.comment ?: ""
                )
            }
			optionsChanged = true
        } else {
			// An options-only change patches isDetailed on the existing rows instead of rebuilding
			// them.
			if (o.changes.containsAny(OrderField.OPTIONS)) {
				val optionsSelected = order.options.selected.contains(37)
				items = items.map { it.copy(isDetailed = optionsSelected) }
				optionsChanged = true
			} else {
				optionsChanged = false
			}
        }
        if (o.changes.contains(OrderField.OPTIONS)) {
            viewState.setSwitchChecked(order.options.selected.contains(37))
        }
		// Any batch that carries ADDRESS_DELIVERY_DATA ends the suppression, even when it caused
		// no rebuild.
		if (contains) {
			hasChanges = false
		}
		// optionsChanged is true after a rebuild as well, so the view receives rows only when they
		// were rebuilt or patched.
		if (optionsChanged) {
			viewState.showItems(items)
        }
        if (o.changes.containsAny(OrderField.DATE_TIME, OrderField.PAYMENT, OrderField.OPTIONS)) {
			// The order parameters are refreshed when the date/time, payment or options change.
			viewState.refreshOrderParams()
		}
    }

	/**
	 * Remembers which point's contact is being picked, so the phone book result goes to it.
	 */
	fun onPickContact(index: Int) {
		currentIndex = index
		viewState.openPhoneBook()
	}

	fun updateActionButton(loading: Boolean) {
		// Invalid addresses take priority over loading. The button is then disabled with its own
		// label, whatever the calculation state.
		if (!hasValidAddresses()) {
			viewState.setConfirmButton(R.string.delivery_invalid_addresses, false)
			return
		}
		// With valid addresses, the create button is enabled only while no calculation is loading.
		viewState.setConfirmButton(R.string.order_button_create, !loading)
	}

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val order = preparingOrderInteractor.orderDraft.service
        // For a ServiceReference, both the tariff and the city must offer option 37. Otherwise
        // the city must offer it and it must be available for the tariff.
        val available = if (order is ServiceReference) {
            val reference = tariffsInteractor.get(order.tariffId())
            val tariff = reference as? ReferenceTariff
            // A null tariff, or one that is not a ReferenceTariff, makes the result false.
            tariff?.options?.any { it.id == 37 } == true
                    && optionsInteractor.hasOption(order.cityId(), 37)
        } else {
            optionsInteractor.hasOption(order.cityId(), 37)
                    && optionsAvailabilityHelper.isAvailable(37, order.cityId(), order.tariffId())
        }
		if (available) {
			viewState.setDoorToDoorVisible(true)
            viewState.setSwitchChecked(preparingOrderInteractor.orderDraft.options.selected.contains(37))
		} else {
            viewState.setDoorToDoorVisible(false)
        }
        // Pick-up delivery data is filled in only when it is missing and the client value is not
        // null or empty.
        if (preparingOrderInteractor.orderDraft.pickUpAddress?.deliveryData == null) {
			val phone = clientInteractor.getUserId()
			val name = clientInteractor.getRefreshToken()
			if (!phone.isNullOrEmpty()) {
                preparingOrderInteractor.setDeliveryData(AddressDeliveryData(contactPhoneNumber = phone, contactName = name))
			}
        }
        // Both collectors run in presenterScope, so they stop with the presenter. They are
        // attached before the first applyState call.
        preparingOrderInteractor.priceInteractor.priceState.onEach(::onCalculationDataChanged).launchIn(presenterScope)
        (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges.onEach(::onPreparingOrderChanged).launchIn(presenterScope)
        // A batch holding every OrderField makes itemsChanged true, so the first render builds all
        // rows, sets the switch and refreshes the parameters.
        applyState(
            PreparingOrderWrapper(
                preparingOrderInteractor.orderDraft,
                ChangeBatch(*OrderField.values())
            )
        )
        updateActionButton(preparingOrderInteractor.priceInteractor.getCalculationState() is CalculationLoading)
    }

    /**
     * A null state counts as not loading.
     */
    private fun onCalculationDataChanged(state: CalculationState?) {
		updateActionButton(state is CalculationLoading)
	}

	private fun onPreparingOrderChanged(p: PreparingOrderWrapper) {
		applyState(p)
    }
}
