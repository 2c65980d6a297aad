/*
 * Drives a sheet for choosing a tariff, and its behaviour depends on orderType, which must be set
 * before the other calls. loadTariffs fills cachedTariffs once, filtered by vehicle type and order
 * type. updateEta stores the OrderData, builds a TariffInfo with an ETA for its tariff, shows or
 * hides the card and then calls updateDemandInfo. updateDemandInfo also runs on each calculation
 * change and shows a price, a loading state or nothing. onApplyTypeAutoClick either reports the
 * tariff back or applies it to the preparing order, then closes the sheet or opens the required
 * options. updateEta and updateDemandInfo do nothing unless the flavor's brand is SELTETIA.
 */
package ru.seltetia.cydera.mvp.presenter.type_auto

import android.content.Context
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.cydera.R
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.Brand
import unnamed.ArrayUtils
import unnamed.CalculationOk
import unnamed.CalculationState
import unnamed.CarClass
import unnamed.CitySettingsManager
import unnamed.DefaultLatLng
import unnamed.DefaultValues
import unnamed.DemandInfo
import unnamed.CalculationFailure
import unnamed.EtaInfo
import unnamed.EtaInteractor
import unnamed.PreparingOrderInteractor
import unnamed.IdleState
import unnamed.InteractorHolder
import unnamed.TariffsScreenPriceUtils
import unnamed.JobHandle
import unnamed.CalculationLoading
import unnamed.OrderData
import unnamed.OrderType
import unnamed.OrderType.EDIT
import unnamed.OrderType.FUTURE
import unnamed.OrderType.MOVERS
import unnamed.OrderType.ORDER
import unnamed.OrderType.TEMPLATE
import unnamed.OrderTypeAutoView
import unnamed.OptionsEditMode
import unnamed.ServiceReference
import unnamed.Tariff
import unnamed.TariffInfo
import unnamed.TariffManager
import unnamed.VehicleType

@InjectViewState
class OrderTypeAutoPresenter : MvpPresenter<OrderTypeAutoView>() {
    var isReady: Boolean = false
    @JvmField
    val cachedTariffs = arrayListOf<CarClass>()
    val preparingOrderInteractor: PreparingOrderInteractor
    val tariffsInteractor: TariffManager
    private val isSeltetia = AppConfig.flavor.brand == Brand.SELTETIA
    private val etaInteractor: EtaInteractor
    private val citySettingsInteractor: CitySettingsManager
    private val tariffsScreenPriceUtils: TariffsScreenPriceUtils
    private val context: Context

    /**
     * Cancelled in onDestroy when something has set it.
     */
    var job: JobHandle? = null
    /**
     * The TariffInfo last passed to showOrderInfo; updateEta compares against it by equality so
     * the same info is not sent twice.
     */
    var lastInfo: TariffInfo? = null
    /**
     * Chooses the tariff filter, the ETA path, the apply behaviour and the price source;
     * cachedTariffs is not rebuilt when this changes.
     */
    var orderType: OrderType = ORDER
    /**
     * Set by updateEta; while it is null, updateDemandInfo hides the content and the apply button
     * finds no tariff.
     */
    var orderData: OrderData? = null

    /**
     * Takes every dependency from the global app component; each cast throws ClassCastException if
     * a provider returns another type.
     */
    init {
        val component = ComponentHolder.getAppComponent()
        val appComponent = component
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractor
        citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
        tariffsScreenPriceUtils = component.tariffsScreenPriceUtils()
        context = appComponent.appContext
    }

    fun loadTariffs(vehicleType: VehicleType? = null) {
        // A later call keeps the earlier result, even with a different vehicleType or orderType.
        if (cachedTariffs.isEmpty()) {
            // Loads the tariff manager first when needed, so sortedCategories is read only after
            // load().
            if (!tariffsInteractor.isLoaded) {
                tariffsInteractor.load()
            }
            // A null vehicleType keeps every class; otherwise a class stays only if its
            // vehicleTypes contain that type.
            val carClasses = tariffsInteractor.sortedCategories
                .filter { vehicleType == null || it.vehicleTypes.contains(vehicleType) }
                .filter {
                    // ORDER drops MOVERS, FUTURE and TEMPLATE also drop COURIER, and MOVERS
                    // (the movers' trucks) keeps only GRUZ; EDIT keeps every class.
                    when (orderType) {
                        ORDER -> it != CarClass.MOVERS
                        MOVERS -> it == CarClass.GRUZ
                        FUTURE -> it != CarClass.COURIER && it != CarClass.MOVERS
                        TEMPLATE -> it != CarClass.COURIER && it != CarClass.MOVERS
                        EDIT -> true
                    }
                }
            // Added to an empty list, so cachedTariffs ends up equal to the filtered list.
            cachedTariffs += carClasses
        }
    }

    fun updateEta(data: OrderData?) {
        // Stored before the brand check, so the apply button and updateDemandInfo see the data on
        // every brand.
        orderData = data
        val defaultLatLng = DefaultLatLng.DEFAULT
        val defaultLatLng2 = DefaultLatLng.AVTOFLOT
        if (!isSeltetia) {
            return
        }
        // A null data or an unknown tariff id leads to the else branch, which hides the card.
        val tariff: Tariff? = if (data != null) tariffsInteractor.getTariff(data.tariffId()) else null
        if (tariff != null) {
            // ORDER asks etaInteractor for a live ETA using the order params; the other types
            // compute an ETA for the draft's delivery time instead.
            val eta = if (orderType == ORDER) {
                // copy keeps the draft's other params and replaces only the tariff id.
                val orderParams = preparingOrderInteractor.createOrderParams().copy(
                    tariffId = tariff.tariffId(),
                )
                // Pick-up location, else the current service's centre, else the flavor's default
                val locationInfo =
                    preparingOrderInteractor.orderDraft.pickUpAddress?.location
                        ?: run {
                            val service = InteractorHolder.interactor
                                .findServiceById(DefaultValues.currentServiceId)
                            service?.centerLocation
                                ?: if (AppConfig.flavor === AppFlavor.AVTOFLOT) {
                                    defaultLatLng2
                                } else {
                                    defaultLatLng
                                }
                        }

                etaInteractor.getEta(
                    orderParams, locationInfo
                )
            } else {
                val cityId = preparingOrderInteractor.cityId
                val cityId1 = preparingOrderInteractor.cityId
                val tariffId = tariff.tariffId()
                val minutes = preparingOrderInteractor.orderDraft.deliveryTime.minutes
                val serviceLocation =
                    InteractorHolder.interactor.findServiceById(DefaultValues.currentServiceId)?.centerLocation
                        ?: if (AppConfig.flavor === AppFlavor.AVTOFLOT) {
                            defaultLatLng2
                        } else {
                            defaultLatLng
                        }
                // Uses the same location fallback as ORDER, apart from the pick-up address.
                val time = etaInteractor.calcEtaForCar(
                    cityId1, tariffId, minutes, serviceLocation
                )
                // Wraps the computed time in an EtaInfo, so both branches give eta the same type.
                EtaInfo(cityId, 0.0, time)
            }
            // The tooltip is shown only for ORDER, when the city limit is positive and the ETA is
            // above it. For example, a limit of 15 and an ETA of 20 minutes shows it, while a
            // limit of 0 or missing settings never does.
            var showTooltip = false
            if (orderType == ORDER) {
                val settings = citySettingsInteractor.loadFromCache()
                val maxMin = settings?.no_cars_time_limit_min ?: 0
                if (maxMin > 0 && eta.minutes > maxMin) {
                    showTooltip = true
                }
            }
            // Unknown-price tariffs show the price-unknown text instead of the description; the !!
            // throws if the chosen text is null.
            val newLastInfo = TariffInfo(
                tariff.id,
                tariff.name,
                (if (tariff.isUnknownPrice()) context.getString(R.string.text_price_unknown) else tariff.description)!!,
                eta,
                showTooltip
            )
            // Skips showOrderInfo when the info is unchanged; showCard still runs every time.
            if (lastInfo != newLastInfo) {
                lastInfo = newLastInfo
                viewState.showOrderInfo(newLastInfo)
            }
            viewState.showCard()
        } else {
            viewState.hideCard()
        }
        // Runs on both branches, so the price area follows each ETA update, including a hidden
        // card.
        updateDemandInfo()
    }

    /**
     * Fills the pages for the order type; in EDIT with a preselected tariff they are limited to
     * that tariff's vehicle group, otherwise (null) every group is shown.
     */
    fun setSelectedTariff(vehicleType: VehicleType?) {
        loadTariffs(vehicleType)
    }

    /**
     * The apply button: EDIT and TEMPLATE only report the tariff of the shown page ((-1, false)
     * without one); other modes apply it to the preparing order. Only ORDER with required options
     * opens the options sheet and stays open; every other path closes.
     */
    fun onApplyTypeAutoClick() {
        // Snapshot of the field, so the checks below all see the same value.
        val data = orderData
        val tariff = data?.let { tariffsInteractor.getTariff(it.tariffId()) }
        if (ArrayUtils.isAnyOf(orderType, arrayOf(EDIT, TEMPLATE))) {
            if (tariff != null) {
                viewState.sendTypeAutoResult(tariff.id, true)
            } else {
                viewState.sendTypeAutoResult(-1, false)
            }
        } else if (data != null && tariff != null) {
            // Needs both the data and a resolved tariff; if either is missing, nothing is applied.
            preparingOrderInteractor.applyTariff(data, false, false)
        }
        if (orderType == ORDER && tariff != null) {
            val requiredOptions = tariff.requiredOptions
            if (requiredOptions.isNotEmpty()) {
                viewState.showRequiredOptions(OptionsEditMode.ORDER, tariff, requiredOptions)
                return
            }
        }
        viewState.close()
    }

    /** The preparing order the sheet picks a tariff for; the fragment follows its price calculation. */
    fun orderInteractor(): PreparingOrderInteractor = preparingOrderInteractor

    /**
     * Each new state of the price calculation (collected by OrderTypeAutoFragment) refreshes the
     * demand and price shown for the selected tariff. Suspend, as the collector calls it.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun onCalculationChanged(state: CalculationState) {
        updateDemandInfo()
    }

    /**
     * EDIT and TEMPLATE take the price from tariff type info and ignore the calculation. The other
     * types read the current value of calculationFlow, so what is shown matches the latest
     * calculation state.
     */
    fun updateDemandInfo() {
        if (!isSeltetia) {
            return
        }
        val data = orderData
        if (data == null) {
            viewState.hideContent()
            return
        }
        if (ArrayUtils.isAnyOf(orderType, arrayOf(EDIT, TEMPLATE))) {
            val tariffTypeInfo: DemandInfo? = tariffsScreenPriceUtils.getTariffTypeInfo(data.tariffId())
            if (tariffTypeInfo != null) {
                viewState.showPrice(tariffTypeInfo)
            } else {
                viewState.hideContent()
            }
        } else {
            // Appending .let { } turns the when into an expression, so the compiler requires every
            // case to be covered.
            when (val state = preparingOrderInteractor.calculationFlow.value) {
                is CalculationOk -> {
                    // For ServiceReference data, its optionId is passed and isService is set; the
                    // draft's option ids are passed as addTariffIds.
                    val demand: DemandInfo? = tariffsScreenPriceUtils.getDemandInfo(
                        tariffId = data.tariffId(),
                        cityId = data.cityId(),
                        parentId = data.getParentId(),
                        optionId = (data as? ServiceReference)?.optionId,
                        addTariffIds = preparingOrderInteractor.orderDraft.optionsIds,
                        isService = data is ServiceReference,
                        isOrder = orderType == ORDER
                    )
                    if (demand != null) {
                        viewState.showPrice(demand)
                    } else {
                        viewState.hideContent()
                    }
                }

                is CalculationLoading -> {
                    viewState.showLoading()
                }

                is IdleState, is CalculationFailure -> {
                    viewState.hideContent()
                }
            }.let { }
        }
    }

    /**
     * Cancels any job after the Moxy teardown; with a null job, nothing is cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        job?.cancel(null)
    }
}
