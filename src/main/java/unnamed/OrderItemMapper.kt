/*
 * Turns the order draft into rows of the order form, one row per CarouselItemType, through
 * createCardItem. Each branch reads the static draft PreparingOrderInteractorImpl.bookingState and
 * the price interactor reached through preparingOrderInteractor. Where needed it also reads the
 * truck zone settings, city settings, or tariff and option lookups, and returns a SimpleListItem,
 * RentTimeItem, FixedTariffItem or PriceCarousel. formatArrival, formatDateTime and formatEta turn
 * order dates and price slots into arrival text, taking "now" from the city clock in
 * timezoneProvider. The mapper keeps no mutable state of its own, so rows reflect the draft and
 * prices at the moment of each call.
 */
package unnamed

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import ru.seltetia.cydera.R

/**
 * Builds one list row per CarouselItemType for the order form. Most branches cast preparingOrderInteractor
 * to PreparingOrderInteractor, so any other PreparingOrderInteractor implementation throws
 * ClassCastException for those items.
 */
class OrderItemMapper(
    val context: Context,
    val citySettingsInteractor: CitySettingsManager,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
    val optionsInteractor: OptionsInteractor,
    val timezoneProvider: CityTimeZoneProvider,
    val truckSettingsInteractor: MoversZoneCache,
    val priceFormat: AmountFormatter,
) {
    companion object {
        /**
         * Computed once from VehicleType.values(). TARIFF checks membership here to choose the
         * tariff icon and the taxi demand rules over the generic car icon and the plain demand
         * type.
         */
        val taxiCategories = VehicleType.values().filterTo(ArrayList()) { it.kind == VehicleKind.TAXI }
        /**
         * Tint for the small row icons. PAYMENT drops it when the payment icon is not tintable.
         */
        const val accentColorRes = R.color.grass
        val firstSharedValue = lazy(ValueSupplier(23))
        val secondSharedValue = lazy(ValueSupplier(24))
        val thirdSharedValue = lazy(ValueSupplier(25))
        val fourthSharedValue = lazy(ValueSupplier(26))
    }

    /**
     * Returns null in two cases, and the row is then left out: FIXED_TARIFF when the truck
     * settings have no fixed tariff, and PRICE_VARIANT (the arrival options) when city settings are absent or arrival
     * choice is off. `simple` is true only for DATE, PAYMENT, OPTIONS and ANOTHER_PASSENGER. In
     * DATE and PAYMENT it decides which text becomes the title.
     */
    fun createCardItem(item: CarouselItemType): OrderSettingsItem? {
        val simple = item.isOneOf(CarouselItemType.DATE, CarouselItemType.PAYMENT, CarouselItemType.OPTIONS, CarouselItemType.ANOTHER_PASSENGER)
        return when (item) {
            CarouselItemType.TARIFF -> {
                val preparingOrder = preparingOrderInteractor as PreparingOrderInteractor
                val vehicleType = preparingOrder.serviceType.vehicleType
                val isTaxi = vehicleType in taxiCategories
                // bookingState is read statically on PreparingOrderInteractorImpl rather than
                // through the injected interactor, so every branch sees the one draft held there.
                val orderDraft = PreparingOrderInteractorImpl.bookingState
                val selectedTariff = tariffsInteractor.getTariff(orderDraft.tariff.id)
                val orderDate = orderDraft.orderDate
                val orderPrice = preparingOrder.priceInteractor.getCurrentOrderPrice()
                // Exactly one of iconDra and iconSmall is non-null. A taxi vehicle with a tariff
                // found by id gets an icon built from that tariff, and any other case gets a small
                // accent-tinted taxi or car drawable.
                val iconDra = if (isTaxi && selectedTariff != null) IconResource(selectedTariff) else null
                val iconSmall = if (iconDra == null) IconSmall(
                    if (isTaxi) R.drawable.ic_taxi_car else R.drawable.ic_car,
                    accentColorRes,
                    9
                ) else null
                // An unknown tariff id leaves the title empty, so the label then begins with a
                // space before the bracketed details.
                val tariffTitle = selectedTariff?.name() ?: ""
                val tariffDetails = if (orderDate is NearTime) {
                    val offset = (preparingOrder as PreparingOrderInteractorImpl).scheduleOffsetMinutes
                    // For a near-time order the details show the larger of the requested delay and
                    // scheduleOffsetMinutes. With an offset of 15, addMinutes 20 gives
                    // formatDurationLocalized(20), while addMinutes 10 or 15 gives
                    // formatDurationAuto(15).
                    if (orderDate.addMinutes > offset) {
                        "(" + DurationFormatter.formatDurationLocalized(context, orderDate.addMinutes) + ")"
                    } else {
                        "(" + DurationFormatter.formatDurationAuto(context, offset) + ")"
                    }
                } else {
                    // Minutes from the TrueTime clock to the scheduled time, rounded up. For
                    // example, 90 seconds ahead gives ceil(1.5) = 2, and 90 seconds in the past
                    // gives ceil(-1.5) = -1.
                    val minutes =
                        Math.ceil((orderDate.calendar.timeInMillis - TrueTime.currentTimeMillis()) / 60000.0)
                            .toInt()
                    "(" + DurationFormatter.formatDurationLocalized(context, minutes) + ")"
                }
                val spannable = SpannableString("$tariffTitle $tariffDetails")
                // The span covers the bracketed details after the title and its space. With title
                // "A" and details "(5 min)", the label is "A (5 min)" and the span runs from 2 to
                // 9.
                val start = spannable.indexOf(tariffDetails)
                val end = start + tariffDetails.length
                val secondaryColor = context.getColor(R.color.text_secondary)
                spannable.setSpan(ForegroundColorSpan(secondaryColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val secondaryTextSize = context.resources.getDimension(R.dimen.text_small).toInt()
                // AbsoluteSizeSpan with dip false takes pixels, which matches getDimension, since
                // that call already converts the dimension to pixels.
                spannable.setSpan(AbsoluteSizeSpan(secondaryTextSize, false), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                var demandDetails: String? = null
                var iconMaterial: Int? = null
                // Taxi demand text needs a non-zero priority and a successful calculation.
                // Otherwise only a ServiceReference tariff with option id 13 or 37 shows that
                // option's name for the city. An option that is not found yields an empty string,
                // which counts as no details below.
                if (isTaxi) {
                    if (orderPrice != null && orderPrice.priority != 0 && preparingOrder.priceInteractor.getCalculationState() is CalculationOk) {
                        iconMaterial = VehicleIconMapper.getDemandIcon(orderPrice.demandType)
                        demandDetails = context.getString(ResourceHelper.getDemandTypeTitleRes(orderPrice.demandType))
                    } else {
                        val tariffKey = orderDraft.tariff
                        if (tariffKey is ServiceReference) {
                            val optionId = tariffKey.optionId
                            if (optionId == 13 || optionId == 37) {
                                demandDetails =
                                    optionsInteractor.findOption(optionId, preparingOrder.cityId, true)?.name ?: ""
                            }
                        }
                    }
                } else {
                    // Other vehicles show demand whenever a price exists and its demand type is
                    // not NO. A missing price counts as NO.
                    val demandType = orderPrice?.demandType ?: DemandType.NO
                    if (demandType != DemandType.NO) {
                        iconMaterial = VehicleIconMapper.getDemandIcon(demandType)
                        demandDetails = context.getString(ResourceHelper.getDemandTypeTitleRes(demandType))
                    }
                }
                // The details flag is true only for non-empty demand text. The last argument fills
                // the Cost string with the tariff title.
                SimpleListItem(
                    CarouselItemType.TARIFF,
                    simple,
                    iconDra,
                    iconSmall,
                    spannable,
                    demandDetails != null && demandDetails.isNotEmpty(),
                    demandDetails,
                    null,
                    iconMaterial,
                    context.getString(R.string.List_item_choose),
                    context.getString(R.string.Cost, tariffTitle)
                )
            }
            CarouselItemType.FIXED_TARIFF -> {
                val preparingOrder = preparingOrderInteractor as PreparingOrderInteractor
                val settings = truckSettingsInteractor.findZoneOrDefault(
                    preparingOrder.cityId, PreparingOrderInteractorImpl.bookingState.tariff.tariffId()
                )
                // Zone settings are looked up by the city and the draft tariff's id. The resulting
                // item carries whether the truck capacity is at its maximum.
                if (settings.hasFixedTariff) FixedTariffItem(preparingOrder.isMaxTruckCapacity()) else null
            }

            CarouselItemType.MOVERS -> {
                val preparingOrder = preparingOrderInteractor as PreparingOrderInteractor
                val orderDraft = PreparingOrderInteractorImpl.bookingState
                var priceDetails: String? = null
                // With no movers, no hourly price is shown even if a tariff is loaded. Otherwise
                // the price range appears only when the current price is a TruckTariff.
                val description = if (orderDraft.truckOptions.helpType == DriverHelpType.NO) {
                    context.getString(R.string.List_item_no_movers)
                } else {
                    val moverTariff = preparingOrder.priceInteractor.getCurrentOrderPrice() as? TruckTariff
                    if (moverTariff != null) {
                        priceDetails = context.getString(
                            R.string.CostPerHour,
                            priceFormat.formatPrice(moverTariff.moversPriceFrom),
                            priceFormat.formatPrice(moverTariff.moversPriceTo)
                        )
                    }

                    // Only DRIVER_HELP, UNIVERSAL and TAKELAJ get their own text, and any other
                    // help type falls back to the no-movers text. moversCount both picks the
                    // plural form and fills the number, so 3 selects the form for three and prints
                    // 3.
                    when (orderDraft.truckOptions.helpType) {
                        DriverHelpType.DRIVER_HELP -> context.getString(R.string.List_item_one_mover)
                        DriverHelpType.UNIVERSAL -> context.resources.getQuantityString(
                            R.plurals.List_item_helpers_count,
                            orderDraft.truckOptions.moversCount,
                            orderDraft.truckOptions.moversCount
                        )
                        DriverHelpType.TAKELAJ -> context.resources.getQuantityString(
                            R.plurals.List_item_trucks_count,
                            orderDraft.truckOptions.moversCount,
                            orderDraft.truckOptions.moversCount
                        )
                        else -> context.getString(R.string.List_item_no_movers)
                    }
                }
                val title = context.getString(R.string.Movers_for_loading)
                SimpleListItem(
                    CarouselItemType.MOVERS,
                    simple,
                    null,
                    IconSmall(R.drawable.ic_mover_road, accentColorRes, 9),
                    title,
                    priceDetails != null && priceDetails.isNotEmpty(),
                    priceDetails,
                    null,
                    null,
                    description,
                    null
                )
            }
            CarouselItemType.RENT_TIME -> {
                val preparingOrder = preparingOrderInteractor as PreparingOrderInteractor
                val orderDraft = PreparingOrderInteractorImpl.bookingState
                val hours = orderDraft.workParams.hours
                val maxCapacity = preparingOrder.isMaxTruckCapacity()
                val enabled: Boolean
                val belowMinimum: Boolean
                val aboveMaximum: Boolean
                var formattedDuration = ""
                var description: String? = null
                // At maximum truck capacity the row is built disabled, with both limit flags
                // false, no price and an empty duration. Zone settings are not read in that case.
                if (maxCapacity) {
                    enabled = false
                    belowMinimum = false
                    aboveMaximum = false
                } else {
                    val settings = truckSettingsInteractor.findZoneOrDefault(preparingOrder.cityId, orderDraft.tariff.tariffId())
                    // Limits come from the zone settings for the city and tariff. With minHours 2
                    // and maxHours 8, hours 1 sets belowMinimum, 9 sets aboveMaximum, and 2 to 8
                    // sets neither.
                    belowMinimum = hours < settings.minHours.value
                    aboveMaximum = hours > settings.maxHours.value
                    val cost = preparingOrder.priceInteractor.getCurrentOrderPrice() as? TruckTariff
                    if (cost != null) {
                        description = context.getString(
                            R.string.CostPerHour,
                            priceFormat.formatPrice(cost.hourPriceFrom),
                            priceFormat.formatPrice(cost.hourPriceTo)
                        )
                    }
                    formattedDuration = DurationFormatter.formatDurationLocalized(context, hours)
                    enabled = true
                }
                // The last argument, !maxCapacity, always equals enabled.
                RentTimeItem(description, formattedDuration, enabled, belowMinimum, aboveMaximum, !maxCapacity)
            }
            CarouselItemType.DATE -> {
                val preparingOrder = preparingOrderInteractor as PreparingOrderInteractor
                val orderDate = PreparingOrderInteractorImpl.bookingState.orderDate
                val slot = preparingOrder.priceInteractor.currentSlot
                // A price slot, when the price interactor has one, takes precedence over the draft
                // date and is formatted by formatEta. Otherwise formatArrival describes the draft
                // date.
                val dateText = if (slot != null) formatEta(slot, orderDate is NearTime) else formatArrival(orderDate)
                val title: String
                val details: String?
                val detailsColor: Int?
                if (simple) {
                    preparingOrder.cityId
                    // A blocked service type whose order time falls outside its schedule gets an
                    // error-coloured ServiceBetweenHours text filled from the two OrderTime
                    // values. In every other case the row has no details and no details colour.
                    if (ServiceRules.isServiceBlocked(preparingOrder.serviceType) && !ServiceRules.isWithinSchedule(orderDate.calendar)) {
                        details = context.getString(
                            R.string.ServiceBetweenHours,
                            OrderTime(1700).format(),
                            OrderTime(600).format()
                        )
                        detailsColor = context.getColor(R.color.error)
                    } else {
                        details = null
                        detailsColor = null
                    }
                    title = dateText
                } else {
                    title = context.getString(R.string.List_item_date_hint)
                    details = dateText
                    detailsColor = null
                }
                val icon = IconSmall(R.drawable.ic_calendar, accentColorRes, 9)
                SimpleListItem(
                    CarouselItemType.DATE,
                    simple,
                    null,
                    icon,
                    title,
                    details != null && details.isNotEmpty(),
                    details,
                    detailsColor,
                    null,
                    context.getString(R.string.List_item_choose),
                    null
                )
            }
            CarouselItemType.PAYMENT -> {
                val orderDraft = PreparingOrderInteractorImpl.bookingState
                val payment = orderDraft.payment
                val additionalPayment = orderDraft.secondPayment
                val paymentTitle: String
                val paymentSubtitle: String
                val paymentIcon: IconSmall
                // A second payment of known type makes a mixed row: a tinted cash icon, the first
                // payment as title, and "+ " followed by the second payment's text as subtitle.
                if (additionalPayment != null && additionalPayment.type != PaymentType.UNKNOWN) {
                    val res = BaseDataWrapper.iconForType(PaymentType.CASH, null).iconRes
                    paymentIcon = IconSmall(res, accentColorRes, 9)
                    paymentTitle = PaymentTextFormatter.paymentInfoText(context, payment)
                    paymentSubtitle = "+ " + PaymentTextFormatter.paymentInfoText(context, additionalPayment)
                } else {
                    // For a single payment, the icon comes from the payment and is tinted only
                    // when tintable. Only a BusinessCardItem gets a subtitle, which is its card
                    // name.
                    val paymentIconResult = VehicleIconMapper.iconForPayment(payment)
                    val colorToApply = if (paymentIconResult.tintable) accentColorRes else null
                    paymentIcon = IconSmall(paymentIconResult.iconRes, colorToApply, 9)
                    paymentTitle = PaymentTextFormatter.paymentInfoText(context, payment)
                    paymentSubtitle = if (payment is BusinessCardItem) payment.card.cardName else ""
                }
                val title: String
                val details: String
                if (simple) {
                    title = paymentTitle
                    details = paymentSubtitle
                } else {
                    title = if (additionalPayment != null && additionalPayment.type != PaymentType.UNKNOWN) {
                        context.getString(R.string.List_item_payment_hint_mixed)
                    } else {
                        context.getString(R.string.List_item_payment_hint)
                    }
                    details = paymentTitle
                }
                // The last argument joins title and subtitle with a space, so a payment without a
                // subtitle ends with a trailing space there.
                SimpleListItem(
                    CarouselItemType.PAYMENT,
                    simple,
                    null,
                    paymentIcon,
                    title,
                    details.isNotEmpty(),
                    details,
                    null,
                    null,
                    context.getString(R.string.List_item_choose),
                    context.getString(R.string.List_item_payment_hint_with_payment, "$paymentTitle $paymentSubtitle")
                )
            }
            CarouselItemType.OPTIONS -> {
                val selectedOptions = PreparingOrderInteractorImpl.bookingState.options.allOptionIds()
                val title = context.getString(R.string.List_item_options_title)
                var count: String? = null
                // No selected options gives the not-set hint and no count. Otherwise count is the
                // options plural for the number of selected ids, so 2 ids give the form for two
                // filled with 2, and the hint becomes the choose text.
                val hintText = if (selectedOptions.isEmpty()) {
                    context.getString(R.string.List_item_not_set)
                } else {
                    val choose = context.getString(R.string.List_item_choose)
                    count = context.resources.getQuantityString(
                        R.plurals.List_item_options_count, selectedOptions.size, selectedOptions.size
                    )
                    choose
                }
                val icon = IconSmall(R.drawable.ic_doc, accentColorRes, 9)
                SimpleListItem(
                    CarouselItemType.OPTIONS,
                    simple,
                    null,
                    icon,
                    title,
                    count != null && count.isNotEmpty(),
                    count,
                    null,
                    null,
                    hintText,
                    null
                )
            }
            CarouselItemType.ANOTHER_PASSENGER -> {
                val anotherPassenger = PreparingOrderInteractorImpl.bookingState.passenger
                val title = context.getString(R.string.List_item_another_passenger)
                var details: String? = null
                // A set passenger shows their name, or their phone when the name is null or empty.
                // With no passenger the row has no details and shows the not-set hint.
                val hintText = if (anotherPassenger != null) {
                    val choose = context.getString(R.string.List_item_choose)
                    val name = anotherPassenger.name
                    details = if (name != null && name.isNotEmpty()) name else anotherPassenger.phone
                    choose
                } else {
                    context.getString(R.string.List_item_not_set)
                }
                val icon = IconSmall(R.drawable.ic_sharp_person_24, accentColorRes, 9)
                SimpleListItem(
                    CarouselItemType.ANOTHER_PASSENGER,
                    simple,
                    null,
                    icon,
                    title,
                    details != null && details.isNotEmpty(),
                    details,
                    null,
                    null,
                    hintText,
                    null
                )
            }
            CarouselItemType.PRICE_VARIANT -> {
                // The carousel offers two arrival choices. One is the draft's own time with the
                // current price. The other is the slot from PriceCalculationManager.findBestSlot
                // with that slot's price for the draft tariff and hours.
                val settings = citySettingsInteractor.loadFromCache()
                if (settings != null && settings.time_of_arrival_range_enabled) {
                    val arrivalOptions = ArrayList<PriceVariant>()
                    val preparingOrder = preparingOrderInteractor as PreparingOrderInteractor
                    val orderDraft = PreparingOrderInteractorImpl.bookingState
                    val orderDate = orderDraft.orderDate
                    val isNear = orderDate is NearTime
                    val hasSlot = preparingOrder.priceInteractor.currentSlot != null
                    val offset = (preparingOrder as PreparingOrderInteractorImpl).scheduleOffsetMinutes
                    val now = Calendar.getInstance()
                    now.timeInMillis = timezoneProvider.getCityTimeMillis()
                    // Whole minutes from the city's current time to the order time, truncated
                    // toward zero. For example, 59 minutes 59 seconds ahead gives 59 and counts as
                    // within the hour, as does any past time.
                    val withinHour = TimeUnit.MILLISECONDS.toMinutes(
                        orderDate.calendar.timeInMillis - now.timeInMillis
                    ).toInt() < 60
                    // The loading state is passed to both options alike.
                    val isCalculating = preparingOrder.priceInteractor.getCalculationState() is CalculationLoading
                    val priceInteractor = preparingOrder.priceInteractor
                    // The current price is looked up by the tariff and hours of the price
                    // interactor's own order, while the slot price below uses those of the draft.
                    val currentPrice = priceInteractor.getPrice(
                        priceInteractor.getOrder().tariff.tariffId(),
                        priceInteractor.getOrder().workParams.hours
                    )
                    val slot = PriceCalculationManager.findBestSlot(preparingOrder.priceInteractor, 0, 3)
                    val slotPrice = slot?.findTariffPrice(orderDraft.tariff.tariffId(), orderDraft.workParams.hours)
                    // A near-time order with no added delay reads as arriving in
                    // scheduleOffsetMinutes. Any other date goes through formatArrival.
                    val nowTitle = if (isNear && (orderDate as NearTime).addMinutes <= 0) {
                        context.getString(
                            R.string.ArriveIn,
                            DurationFormatter.formatDurationAuto(context, offset)
                        )
                    } else {
                        formatArrival(orderDate)
                    }
                    // Without a price the text is an em dash. When currency settings exist, the
                    // formatter's separator and the currency icon follow it.
                    val nowPrice = if (currentPrice != null) {
                        priceFormat.formatPrice(currentPrice.cost)
                    } else {
                        val currency = priceFormat.currencyHelper.getCurrentSettings()
                        if (currency != null) "\u2014" + priceFormat.separator + currency.icon else "\u2014"
                    }
                    // The fourth argument is !hasSlot here and hasSlot for the slot option, so
                    // exactly one of the two options has it set.
                    val nowOption = PriceVariant(nowTitle, nowPrice, currentPrice != null, !hasSlot, isCalculating, null)
                    // formatEta is used only when both the slot and its price exist. Otherwise the
                    // slot option shows the ArrivingAtOneHour text.
                    val slotTitle = if (slotPrice != null && slot != null) {
                        formatEta(slot, isNear)
                    } else {
                        context.getString(R.string.ArrivingAtOneHour)
                    }
                    val slotPriceText = if (slotPrice != null) {
                        priceFormat.formatPrice(slotPrice.cost)
                    } else {
                        val currency = priceFormat.currencyHelper.getCurrentSettings()
                        if (currency != null) "\u2014" + priceFormat.separator + currency.icon else "\u2014"
                    }
                    val slotOption = PriceVariant(slotTitle, slotPriceText, slotPrice != null, hasSlot, isCalculating, slot)
                    // An exact time more than an hour ahead without a slot price lists the slot option first
                    if (orderDate !is NearTime && slotPrice == null && !withinHour) {
                        arrivalOptions.add(slotOption)
                        arrivalOptions.add(nowOption)
                    } else {
                        // Every other case, including any NearTime date, lists the now option
                        // first.
                        arrivalOptions.add(nowOption)
                        arrivalOptions.add(slotOption)
                    }
                    PriceCarousel(CarouselItemType.PRICE_VARIANT, arrivalOptions)
                } else {
                    null
                }
            }
            // The order form's field lists hold no other types.
            else -> null
        }
    }

    /**
     * A NearTime with a positive delay gives ArriveForMin with the localized duration, and zero or
     * negative gives ArriveRightNow. A ScheduledTime goes to formatDateTime, and any other
     * CalendarHolder subtype throws NoWhenBranchMatchedException.
     */
    fun formatArrival(orderDate: CalendarHolder): String {
        return when (orderDate) {
            is NearTime -> {
                if (orderDate.addMinutes > 0) {
                    context.getString(
                        R.string.ArriveForMin,
                        DurationFormatter.formatDurationLocalized(context, orderDate.addMinutes))
                } else {
                    context.getString(R.string.ArriveRightNow)
                }
            }
            is ScheduledTime -> formatDateTime(orderDate.calendar)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Compares the date's day with today on the city clock. Today, tomorrow and yesterday give the
     * HH:mm time plus the day word through DateTimeRelative, so tomorrow at 09:30 fills it with
     * "09:30" and the Tomorrow text. Other days give "HH:mm, dd MMM". Both formats use the date's
     * own time zone.
     */
    fun formatDateTime(date: Calendar): String {
        val today = Calendar.getInstance()
        today.timeInMillis = timezoneProvider.getCityTimeMillis()
        val day = date.relativeDayOf(today)
        if (day.isOneOf(RelativeDay.TODAY, RelativeDay.TOMORROW, RelativeDay.YESTERDAY)) {
            val dayDescription = when (day) {
                RelativeDay.TODAY -> context.getString(R.string.Today)
                RelativeDay.TOMORROW -> context.getString(R.string.Tomorrow)
                RelativeDay.YESTERDAY -> context.getString(R.string.Yesterday)
                else -> ""
            }
            val time = DateFormatter.formatCalendar(DateFormatter("HH:mm"), date, date.timeZone)
            return context.getString(R.string.DateTimeRelative, time, dayDescription)
        } else {
            val dateTimeFormatter = DateFormatter("HH:mm, dd MMM")
            return DateFormatter.formatCalendar(dateTimeFormatter, date, date.timeZone)
        }
    }

    /**
     * For a near-time order the text counts minutes from the city clock to the slot time, and 55
     * to 65 minutes inclusive collapse to the one-hour text. Other orders get formatDateTime of
     * the slot date.
     */
    fun formatEta(slot: OrderDateCalculation, isNear: Boolean): String {
        val date = slot.calculationOrderDate
        return if (isNear) {
            val today = Calendar.getInstance()
            today.timeInMillis = timezoneProvider.getCityTimeMillis()
            val minutes = TimeUnit.MILLISECONDS.toMinutes(date.timeInMillis - today.timeInMillis).toInt()
            if (minutes in 55..65) {
                context.getString(R.string.ArrivingAtOneHour)
            } else {
                val parts = ArrayList<String>()
                val dayMinutes = 24 * 60
                val hourMinutes = 60
                val durationParts = IntArray(3)
                // Splits the minutes into days, hours within the day and leftover minutes. For
                // example, 1530 gives 1 day, 25 % 24 = 1 hour and 30 minutes, joined as Day, Hour
                // and Minute plurals inside the Arriving string. Zero parts are left out.
                durationParts[0] = minutes / dayMinutes
                durationParts[1] = minutes / hourMinutes % 24
                durationParts[2] = minutes % hourMinutes
                // Zero or negative totals are raised to one minute so the text is never empty. A
                // slot 5 minutes in the past, for instance, splits into 0, 0 and -5.
                if (durationParts[0] <= 0 && durationParts[1] <= 0 && durationParts[2] <= 0) {
                    durationParts[2] = 1
                }
                if (durationParts[0] > 0) {
                    val day = durationParts[0]
                    parts.add(context.resources.getQuantityString(R.plurals.Day, day, day))
                }
                if (durationParts[1] > 0) {
                    val hour = durationParts[1]
                    parts.add(context.resources.getQuantityString(R.plurals.Hour, hour, hour))
                }
                if (durationParts[2] > 0) {
                    val minute = durationParts[2]
                    parts.add(context.resources.getQuantityString(R.plurals.Minute, minute, minute))
                }
                context.getString(R.string.Arriving, parts.joinToString(" "))
            }
        } else {
            formatDateTime(date)
        }
    }
}
