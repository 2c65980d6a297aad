/*
 * Base presenter for one car-class page of tariffs, whose dependencies and view refresh come from
 * subclasses. init records the order mode and car class, then collects tariffs and draft-order
 * changes, plus price state in ORDER and MOVERS modes. A tariff click goes through showTariff. It
 * either opens another class page, reports that the tariff is invalid or conflicts with the
 * draft's options, or makes the tariff's model the selection. currentTariffModel changes only
 * through updateTariff, which reports each real change to the view together with the page's car
 * class.
 */
package ru.seltetia.cydera.mvp.presenter.type_auto

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ArrayUtils
import unnamed.CarClass
import unnamed.CollectingFlow
import unnamed.DelegateHolder
import unnamed.FlowUtils
import unnamed.OptionsAvailability
import unnamed.OrderType
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PreparingOrderWrapper
import unnamed.ReferenceTariff
import unnamed.ServiceOrderItem
import unnamed.ServiceReference
import unnamed.Tariff
import unnamed.TariffManager
import unnamed.OrderData as TariffModel
import unnamed.TypeAutoPageCoroutine
import unnamed.TypeAutoPageInitLambda
import unnamed.TypeAutoView
import unnamed.VehicleType

@InjectViewState
abstract class BaseTypeAutoPagePresenter<T : TypeAutoView> : MvpPresenter<T>() {
    /**
     * Each subclass supplies these, and init and the availability checks read them, so they must
     * be ready before init is called.
     */
    abstract val tariffAvailabilityUtils: DelegateHolder
    abstract val tariffsInteractor: TariffManager
    abstract val preparingOrderInteractor: PreparingOrderInteractor
    abstract val optionsAvailabilityHelper: OptionsAvailability

    /**
     * Set by init or through page, and passed to updateSelection with every selection change.
     */
    private var vehicleType: CarClass? = null
    /**
     * showTariff compares each clicked tariff's model against this value.
     */
    var currentTariffModel: TariffModel? = null
    /**
     * Stays ORDER until init runs, and decides which availability checks apply to the page.
     */
    protected var mode: OrderType = OrderType.ORDER

    /** The selected tariff, under the name the TF page reads. */
    val currentTariff: TariffModel? get() = currentTariffModel

    /** The page's car class; the TF page sets it before init, which sets it again. */
    var page: CarClass?
        get() = vehicleType
        set(value) {
            vehicleType = value
        }

    /**
     * Each call launches new collectors in presenterScope, so calling it again adds a second set
     * alongside the first.
     */
    fun init(mode: OrderType, vehicleType: CarClass?) {
        this.mode = mode
        this.vehicleType = vehicleType
        FlowUtils.launchIn(
            CollectingFlow(tariffsInteractor.tariffsFlow, TypeAutoPageCoroutine(this, null), 4),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges,
                ::onPreparingOrderChangedInternal,
                4
            ),
            presenterScope
        )
        // Price state is collected only in ORDER and MOVERS; in other modes the page collects just
        // tariffs and draft changes.
        if (ArrayUtils.contains(
                this.mode,
                arrayOf(OrderType.ORDER, OrderType.MOVERS)
            )
        ) {
            FlowUtils.launchIn(
                CollectingFlow(
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.priceState,
                    TypeAutoPageInitLambda(this, null),
                    4
                ),
                presenterScope
            )
        }
    }

    abstract fun refreshData()
    abstract fun updateView()

    /**
     * By default draft changes are ignored; subclasses override this to react to them.
     */
    open fun onPreparingOrderChangedInternal(wrapper: PreparingOrderWrapper) {}

    /**
     * In EDIT and TEMPLATE modes every tariff counts as available. Otherwise it must pass the
     * promo check, and every option selected in the draft must be available with it.
     */
    fun isTariffAvailable(type_auto: Tariff): Boolean {
        if (ArrayUtils.contains(mode, arrayOf(OrderType.EDIT, OrderType.TEMPLATE))) return true
        if (tariffAvailabilityUtils.isTariffValid(type_auto) &&
            (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.options.allOptionIds()
                .all { optionsAvailabilityHelper.isOptionAvailable(it, type_auto.cityId, type_auto.id) }
        ) {
            return true
        }
        return false
    }

    /**
     * Sends a tariff click to the first view callback that applies and then returns.
     * selectedOptionId goes into the model that toTariffModel builds.
     */
    fun showTariff(tariff: Tariff, selectedOptionId: Int?) {
        val orderData = toTariffModel(tariff, selectedOptionId)
        if (tariff is ReferenceTariff && tariff.isDefault) {

            val classId = tariff.classId
            val legacyServiceType = tariff.serviceType

            // The listed class ids map straight to a car class. Any other id falls back to the
            // legacy service type's vehicle type, and OTHER or a missing service type gives null.
            val carClass: CarClass? = if (classId == 39) {
                CarClass.KIDS
            } else if (classId == 40) {
                CarClass.COURIER
            } else if (classId == 41) {
                CarClass.INTERCITY
            } else if (classId == 42) {
                CarClass.GRUZ
            } else if (classId == 43) {
                CarClass.FOR_BUSINESS
            } else if (classId == 44) {
                CarClass.VAN
            } else if (classId == 45) {
                CarClass.PREMIUM
            } else if (classId == 46) {
                CarClass.BUS
            } else if (classId == 16) {
                CarClass.TOW_TRUCK
            } else {
                when (legacyServiceType?.vehicleType) {
                    VehicleType.COURIER -> CarClass.COURIER
                    VehicleType.BUS -> CarClass.BUS
                    VehicleType.TOW_TRUCK_TAXI, VehicleType.TOW_TRUCK_GRUZ -> CarClass.TOW_TRUCK
                    VehicleType.TAXI -> CarClass.TAXI
                    VehicleType.GRUZ -> CarClass.GRUZ
                    VehicleType.OTHER, null -> null
                }
            }
            // A default reference tariff never changes the selection here; when no car class is
            // found, the method returns without calling the view.
            if (carClass != null) {
                viewState.onTariffPageSelected(carClass, orderData)
                return
            }
            return
        }
        val currentTariffModel: TariffModel? = this.currentTariffModel
        // Clicking the model that is already selected only calls onTariffClick, skipping the
        // availability checks and the selection update.
        if (currentTariffModel == orderData) {
            viewState.onTariffClick(tariff)
            return
        }
        if (ArrayUtils.contains(
                mode,
                arrayOf(OrderType.ORDER, OrderType.MOVERS)
            )
        ) {
            // In ORDER and MOVERS, a tariff that fails isTariffValid opens its info instead of
            // being chosen.
            if (!tariffAvailabilityUtils.isTariffValid(tariff)) {
                viewState.onTariffInfoClick(tariff)
                return
            } else if ((preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType == tariff.serviceType
                && !(preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.options.allOptionIds()
                    .all { optionsAvailabilityHelper.isOptionAvailable(it, tariff.cityId, tariff.id) }
            ) {
                viewState.onTariffIdChanged(tariff.id)
                return
            }
        }
        // In every other case the model becomes the selection, and onTariffClick follows only for
        // selectable tariffs.
        updateTariff(orderData)
        if (tariff.isSelectable) {
            viewState.onTariffClick(tariff)
        }
    }

    fun updateTariff(tariffModel: TariffModel?) {
        // A null model or one equal to the current model leaves the selection as it is and makes
        // no view call.
        if (tariffModel != null && currentTariffModel != tariffModel) {
            currentTariffModel = tariffModel
            viewState.updateSelection(vehicleType, tariffModel)
        }
    }

    /**
     * Уведомить вью о смене тарифной модели. выбор сервиса, выбор доп. услуг
     */
    fun updateTariffModel(tariff: Tariff) {
        // A reference tariff is modelled with its first option's id, or with null when it has no
        // options. A null id makes toTariffModel build a ServiceOrderItem rather than a
        // ServiceReference.
        val tariffModel = toTariffModel(
            tariff,
            (tariff as? ReferenceTariff)?.options
                ?.firstOrNull()
                ?.id
        )
        updateTariff(tariffModel)
    }

    companion object {
        /**
         * Сгенерируем объект для оборудования класса авто
         */
        @JvmStatic
        fun toTariffModel(tariff: Tariff, selectedOptionId: Int?): TariffModel {
            // Only a reference tariff with a chosen option yields a ServiceReference carrying that
            // option id. Every other case, including a reference tariff with a null option, gets a
            // ServiceOrderItem built from orderId, service, cityId and extra.
            if (tariff is ReferenceTariff && selectedOptionId != null) {
                val referenceTariff = tariff as ReferenceTariff
                return ServiceReference(
                    referenceTariff.cachedHash,
                    referenceTariff.parentId,
                    referenceTariff.service,
                    referenceTariff.serviceType,
                    tariff.cityId,
                    referenceTariff.carClass,
                    selectedOptionId
                )
            }
            return ServiceOrderItem(tariff.orderId, tariff.service, tariff.cityId, tariff.extra)
        }
    }
}
