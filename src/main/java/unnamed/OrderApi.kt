/*
 * Builds and sends order requests to the server. buildOrderParams turns order inputs such as
 * payments, the price quote, points, time, options and notes into QueryParams tagged add_order.
 * editUserOrder reuses that builder with most optional inputs null and then adds its edit fields.
 * Both sending methods wrap a GENERAL request, set a timeout of 10L, execute it, and map the
 * response through a mapper that shares autopilotParams. Points are sent as a JSON array and
 * Base64-encoded without line wrapping.
 */
package unnamed

import android.net.Uri
import android.util.Base64
import org.json.JSONArray
import ru.seltetia.cydera.GfApplication

/**
 * Base parameters, the request wrapper and delegate come from BaseDataWrapper, which receives
 * requestsSpecificParamsExtended.
 */
class OrderApi (
    private val networkClient:NetworkClient,
    private val addressUtils: AppUtils,
    citySettingsInteractor: CitySettingsManager,
    requestsSpecificParamsExtended: SortedTariffsProvider,
    autopilotHelper: CrossCityChecker
) : BaseDataWrapper(requestsSpecificParamsExtended) {

    /**
     * Built once from the cross-city checker and city settings, then handed to both response
     * mappers.
     */
    private val autopilotParams = AutopilotCityConfig(autopilotHelper, citySettingsInteractor)

    /**
     * Sends already built params unchanged, so callers normally pass the result of
     * buildOrderParams here.
     */
    suspend fun fetchOrderResponse(searchParams: QueryParams, bookingState: BookingState?, quote: QuoteBase, paymentInfo: PaymentSummary?) =
            networkClient.newCall(wrapInRequest(RequestType.GENERAL), searchParams)
                    .apply { setTimeout(10L) }
                    .execute()
                    .let(AddOrderResponseMapper(autopilotParams, searchParams, bookingState, quote, paymentInfo))

    suspend fun editUserOrder(
        orderId: Long, city: Int, upV: Long, cbits: Long,
        price: QuoteBase, orderTypeAuto: Int, optionIds: Set<Int>, truckOptions: DeliveryHelp,
        passengers: Int?, firstPayment: PaymentInfo, secondPayment: PaymentInfo?, secondPaymentAmount: Int, addresses: ArrayList<AddressEntity>,
        orderTime: CalendarHolder?, route: Route, clientId: String?,
        useContactDetails: Boolean, bankCardTransaction: String?, resetPromoCode: Boolean
    ): OrderChangeResult {

        // Fixed inputs here mean no auction price, no promo code, no standard card and randId 0;
        // taxoA is null, so every point is sent.
        val queryParams = buildOrderParams(
            firstPayment = firstPayment,
            secondPayment = secondPayment,
            secondPaymentAmount = secondPaymentAmount,
            standardCard = null,
            auctionPrice = 0,
            orderTime = orderTime,
            promoCode = null,
            addresses = addresses,
            orderTypeAuto = orderTypeAuto,
            city = city,
            optionIds = optionIds,
            truckOptions = truckOptions,
            passengers = passengers,
            contact = null,
            note = null,
            extraNote = null,
            source = null,
            consultationId = null,
            taxoA = null,
            useContactDetails = useContactDetails,
            price = price,
            multiOrders = null,
            referenceTimeMillis = null,
            route = route,
            clientId = clientId,
            randId = 0L,
            bankCardTransaction = bankCardTransaction,
            companyAnswer = null,
            zalogConfirm = null,
            callMinutes = null,
            firstStatFlag = null,
            secondStatFlag = null,
            autosTime = null
        )
        // This overwrites the add_order type written by buildOrderParams, turning the same payload
        // into an edit of orderId.
        queryParams.putString("type_query", "edit_user_order")
        queryParams.putLong("order_id", orderId)
        queryParams.putLong("up_v", upV)
        queryParams.putLong("c_bits", cbits)
        // buildOrderParams wrote no promo code because it got null, so a reset sends an empty code
        // with promo_code_v 1.
        if (resetPromoCode) {
            queryParams.putString("promo_code", "")
            queryParams.putInt("promo_code_v", 1)
        }
        return networkClient.newCall(wrapInRequest(RequestType.GENERAL), queryParams)
            .apply { setTimeout(10L) }
            .execute()
            .let { ResponseMapper(autopilotParams, 7)(it) as OrderChangeResult }
    }

    fun buildOrderParams(
        firstPayment: PaymentInfo,
        secondPayment: PaymentInfo?,
        secondPaymentAmount: Int,
        standardCard: Card?,
        auctionPrice: Int,
        orderTime: CalendarHolder?,
        promoCode: String?,
        addresses: List<AddressEntity>,
        orderTypeAuto: Int,
        city: Int,
        optionIds: Set<Int>,
        truckOptions: DeliveryHelp,
        passengers: Int?,
        contact: AddressSuggestion?,
        note: String?,
        extraNote: String?,
        source: String?,
        consultationId: String?,
        taxoA: Boolean?,
        useContactDetails: Boolean,
        price: QuoteBase,
        multiOrders: HashMap<*, *>?,
        referenceTimeMillis: Long?,
        route: Route,
        clientId: String?,
        randId: Long,
        bankCardTransaction: String?,
        companyAnswer: String?,
        zalogConfirm: Boolean?,
        callMinutes: Int?,
        firstStatFlag: Boolean?,
        secondStatFlag: Boolean?,
        autosTime: String?
    ): QueryParams {
        // Starts from the base request params, then adds the order fields in a fixed sequence.
        val queryParams = buildRequestParams(null)
        queryParams.putString("type_query", "add_order")
        queryParams.putLong("rand_id", randId)
        queryParams.putInt("order_type_auto", orderTypeAuto)
        queryParams.putInt("city", city)
        queryParams.putInt("route_v", 8)

        // This is reassigned only in taxoA mode; the client-address block below still walks the
        // full addresses list.
        var pointAddresses = addresses

        // In this mode only the first point is sent
        if (taxoA == true) {
            queryParams.putInt("taxo_a", 1)
            // An empty list stays empty; otherwise only the first point remains.
            pointAddresses = if (addresses.isNotEmpty()) addresses.subList(0, 1) else emptyList()
        }

        val array = JSONArray()
        for (address in pointAddresses) {
            val task = address.deliveryData
            var addressText: String? = null
            // Delivery contact details are used only when useContactDetails is set and the point
            // has deliveryData; otherwise the additionalDetails map is read.
            val useTaskAsAddress = useContactDetails && task != null

            if (useTaskAsAddress) {
                val contactName = task!!.contactName
                val contactPhone = task.contactPhoneNumber
                val floor = task.apartmentLevel
                val office = task.apartmentNumber
                val obstacles = task.intercom
                val comment = task.comment
                addressText = buildString {
                    // The contact is added when at least one of name or phone is non-empty.
                    if (!(contactName.isNullOrEmpty() && contactPhone.isNullOrEmpty())) {
                        append(AddressUtilsImpl.formatContact(contactPhone, contactName))
                    }
                    // Intercom, apartment number and level are joined with spaces in that order,
                    // after one space if the builder already holds text. With no contact, intercom
                    // "12" and level "3" give "12 3". The comment is then appended with no
                    // separator.
                    val detailParts = mutableListOf<String>()
                    obstacles.ifStringNotEmpty {
                        detailParts.add(it)
                    }
                    office.ifStringNotEmpty {
                        detailParts.add(it)
                    }
                    floor.ifStringNotEmpty {
                        detailParts.add(it)
                    }
                    if (detailParts.isNotEmpty()) {
                        ifBuilderNotEmpty {
                            append(" ")
                        }
                        append(detailParts.joinToString(" "))
                    }
                    comment.ifStringNotEmpty {
                        append(it)
                    }
                }.toString()
            } else {
                // The map values for cphone, cname, office and obstacles are cast to String?, so a
                // non-string value there throws.
                val tariff = address.additionalDetails
                if (tariff != null) {
                    addressText = buildString {
                        val phone = tariff["cphone"] as String?
                        val name = tariff["cname"] as String?
                        if (!(name.isNullOrEmpty() && phone.isNullOrEmpty())) {
                            append(AddressUtilsImpl.formatContact(phone, name))
                        }
                        val office = tariff["office"] as String?
                        if (!office.isNullOrEmpty()) {
                            ifBuilderNotEmpty {
                                append(" ")
                            }
                            // The office is prefixed by a string resource from the app context
                            // plus a space.
                            append(GfApplication.appContext.getString(2131886990) + " " + office)
                        }
                        val obstacles = tariff["obstacles"] as String?
                        if (!obstacles.isNullOrEmpty()) {
                            ifBuilderNotEmpty {
                                append(" ")
                            }
                            append(obstacles)
                        }
                    }.toString()
                }
            }
            // addressText stays null when neither contact details nor additionalDetails are
            // available.
            array.put(AddressParser.buildPointJson(address, addressUtils, clientId, addressText))
        }

        // Kotlin's toByteArray encodes as UTF-8, and NO_WRAP keeps the Base64 value on a single
        // line.
        val result = array.toString()
        val byteArray = result.toByteArray()
        val s = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        queryParams.putString("order_addresses_j", s)

        // The source is sent URI-encoded, and only when it is non-empty.
        source?.takeIf { it.isNotEmpty() }?.let { value ->
            val encodedSource = if (value.isEmpty()) "" else Uri.encode(value, "UTF-8")
            queryParams.putString("source", encodedSource)
        }

        consultationId?.takeIf { it.isNotEmpty() }?.let { id ->
            queryParams.putString("order_consultation_id", id)
        }

        // Points are sent as typed by the client when the order is placed for another client
        val currentClientId = (delegate as RequestsParams).getPushConfigId()
        // This runs only when clientId is given and differs from the current one.
        if (!clientId.isNullOrEmpty() && currentClientId != clientId) {
            var addressesClient = ""
            for (entity in addresses) {
                if (addressesClient.isNotEmpty()) addressesClient += ","
                // The point's street, house, entrance and city, as AddressParser sends them in
                // a, h, p and c.
                val modern = entity.details
                val street = StringEncoder.encode(modern.highway)
                val houseNumber = StringEncoder.encode(modern.house)
                val municipalityId = StringEncoder.encode(modern.enter)
                val cadaster = StringEncoder.encode(modern.parent)
                // Each point becomes a four-string array built by concatenation. Two points give
                // [["s","h","e","c"],["s2","h2","e2","c2"]].
                addressesClient += "[\"$street\",\"$houseNumber\",\"$municipalityId\",\"$cadaster\"]"
            }
            addressesClient = "[$addressesClient]"
            queryParams.putString("order_addresses_client", Base64.encodeToString(
                addressesClient.toByteArray(), Base64.NO_WRAP))
        }

        // Unlike source, the value is sent whenever it is non-null, even when empty.
        bankCardTransaction?.let { id ->
            queryParams.putString("order_bank_card_trans", id)
        }

        // An empty answer is sent as an empty string; null sends nothing.
        companyAnswer?.let { answer ->
            val encodedAnswer = if (answer.isEmpty()) "" else Uri.encode(answer, "UTF-8")
            queryParams.putString("order_company_answer", encodedAnswer)
        }

        if (zalogConfirm == true) {
            queryParams.putInt("zalog_confirm", 1)
        }

        // Zero or negative minutes are omitted.
        if (callMinutes != null && callMinutes > 0) {
            queryParams.putInt("call_minutes", callMinutes)
        }

        // order_note is always sent. If note is null and extraNote is "x", the value is "\nx".
        var orderNote = note ?: ""
        extraNote?.let {
            orderNote += "\n$extraNote"
        }
        queryParams.putString("order_note", StringEncoder.encode(orderNote))

        // The name is sent only alongside a non-empty phone, and only the digits of the phone are
        // kept.
        contact?.let { contactInfo ->
            val contactPhone = contactInfo.phone
            if (contactPhone.isNotEmpty()) {
                queryParams.putString("contact_user_phone", contactPhone.extractDigits())
                val contactName = contactInfo.name
                if (!contactName.isNullOrEmpty()) {
                    queryParams.putString("contact_user_name", StringEncoder.encode(contactName))
                }
            }
        }

        // A family payment is sent as type 6 with the parent's phone; every other payment sends
        // its own type code.
        if (firstPayment is PhoneNumberCategory) {
            queryParams.putInt("order_payment_type", 6)
            queryParams.putString("family_user_phone", firstPayment.parentPhoneNumber)
        } else {
            queryParams.putInt("order_payment_type", firstPayment.type().code)
        }

        // A split needs a second payment and a positive amount. With cost 500 and amount 200,
        // order_c_auto_b is 200 and order_c_auto is 300; otherwise order_c_auto is the full cost.
        val priceAtoB: Int = if (secondPayment != null && secondPaymentAmount > 0) {
            val priceBtoC = price.cost - secondPaymentAmount
            queryParams.putInt("order_payment_type_b", secondPayment.type().code)
            queryParams.putInt("order_c_auto_b", secondPaymentAmount)
            priceBtoC
        } else {
            price.cost
        }
        queryParams.putInt("order_c_auto", priceAtoB)

        // The auction price is sent only when positive, so the 0 from editUserOrder adds nothing.
        if (auctionPrice > 0) {
            queryParams.putInt("order_price_auction", auctionPrice)
        }

        // Card details are added by payment kind: card id, business card fields, or "0" for
        // GOOGLE_PAY.
        when (firstPayment) {
            is CardPaymentMethod -> queryParams.putString("order_bank_card_id", firstPayment.card.id)
            is BusinessCardItem -> {
                val businessCard = firstPayment.card
                val cardWord = businessCard.cardWord
                cardWord?.let {
                    queryParams.putString("card_word", StringEncoder.encode(it))
                }
                queryParams.putString("card_name", StringEncoder.encode(businessCard.cardName))
                queryParams.putString("order_company_id", businessCard.companyId)
                val diffPrice = businessCard.upperPricePercent
                // A zero percent is left out.
                if (diffPrice!= 0.0F) {
                    queryParams.putFloat("upper_price_percent", diffPrice)
                }
                if (taxoA == true) {
                    // The card's special tariff holds its fixed price, or "-1" for none.
                    val loc = businessCard.tariff?.fixed?.takeIf { it != "-1" }?.toDoubleOrNull()
                    if (loc != null) {
                        // In taxoA mode this overwrites order_c_auto written above. A fixed value
                        // of "350.7" sends 350, because toInt truncates.
                        queryParams.putInt("order_c_auto", loc.toInt())
                    }
                }
            }
            else -> {
                if (firstPayment.type() == PaymentType.GOOGLE_PAY) {
                    queryParams.putString("order_bank_card_id", "0")
                }
            }
        }

        if (secondPayment != null && secondPayment is InsuranceSelection) {
            // Insurance item ids are sent as one comma-separated string.
            queryParams.putString("order_block_tmb7", secondPayment.itemIds.joinToString(","))
        }

        // This excludes business cards, so upper_price_percent is written by at most one of the
        // two card branches.
        if (firstPayment !is BusinessCardItem && standardCard != null) {
            val diffprice = standardCard.upperPricePercent
            queryParams.putString("card_name_std", StringEncoder.encode(standardCard.cardName))
            if (diffprice!= 0.0F) {
                queryParams.putFloat("upper_price_percent", diffprice)
            }
        }

        promoCode?.let { code ->
            if (code.isNotEmpty()) {
                queryParams.putString("promo_code", StringEncoder.encode(code))
                queryParams.putInt("promo_code_v", 1)
            }
        }

        // isNow becomes 1 only for an immediate NearTime; autos_time below depends on it.
        var isNow = 0
        orderTime?.let { startDate ->
            val calendar = when (startDate) {
                is NearTime -> {
                    isNow = if (startDate.isImmediate()) 1 else 0
                    startDate.getCalendar()
                }
                is ScheduledTime -> startDate.calendar
                else -> throw NoWhenBranchMatchedException()
            }
            // Date and time are formatted in the calendar's own time zone.
            queryParams.putString("order_date", DateFormatter.formatCalendar(DateFormats.date, calendar, calendar.timeZone))
            queryParams.putString("order_time", DateFormatter.formatCalendar(DateFormats.time, calendar, calendar.timeZone))
            queryParams.putInt("is_now", isNow)
            queryParams.putInt("is_now2", isNow)
            referenceTimeMillis?.let {
                // Both times are floored to whole minutes before subtracting. A calendar at 10:30
                // and a reference at 10:00 give 30.
                queryParams.putLong("order_minutes_delta", calendar.timeInMillis / 60000L - it / 60000L)
            }
        }

        // Mover help type ids are merged into the option ids before the set is encoded as bits.
        val mofCode = BitmaskSetCodec.addMoverTypeIds(optionIds, truckOptions.helpType)
        queryParams.putString("order_options", BitmaskSetCodec.encodeIdsToBits(mofCode, true))
        queryParams.putInt("gr_cnt_porter", truckOptions.porterCount)

        if (passengers != null) {
            queryParams.putInt("gr_cnt_pass", passengers)
        }
        // dist is always sent, in meters, from the route.
        queryParams.putInt("dist", route.distanceMeters)

        // Only TaximeterOrderInfo and TruckTariff quotes add price tokens, hash and discounts;
        // other QuoteBase types add none of them.
        if (price is TaximeterOrderInfo) {
            price.bank_name?.let { value ->
                if (value.isNotEmpty()) {
                    queryParams.putString("k_jam", value)
                }
            }
            val paymentType = price.paymentType
            if (paymentType != null) {
                queryParams.putString("stat_fixed_price", paymentType.fixed)
            }
            queryParams.putString("jtoken_price", price.priceToken())
           // The driver's price is sent only for fixed-price quotes.
           if (price.isFixedPrice){
               queryParams.putString("driver_price", price.statDriverPrice)
           }
            queryParams.putString("price_hash", price.priceHash)
            queryParams.putInt("discount_proc_used", price.discountPercent)
            queryParams.putInt("promo_discount_price", price.promoDiscountPrice)
        } else if (price is TruckTariff) {
            queryParams.putInt("discount_proc_used", price.discountPercent)
            queryParams.putInt("promo_discount_price", price.promoDiscountPrice)
            queryParams.putString("jtoken_price_gr_s", price.priceToken())
            queryParams.putString("price_hash", price.priceHash)
        }

        if (multiOrders != null && multiOrders.isNotEmpty()) {
            // Each map value must be a QuoteBase or the cast throws. Their price tokens form a
            // bracketed list that is then Base64-encoded.
            val jsListStr = "[" + multiOrders.values.joinToString(",") { (it as QuoteBase).priceToken() } + "]"
            val multiB64 = Base64.encodeToString(jsListStr.toByteArray(), Base64.NO_WRAP)
            queryParams.putString("order_multi", multiB64)
        }

        // autos_time needs an immediate NearTime and a non-empty value.
        if (isNow != 0 && autosTime?.isNotEmpty() == true) {
            queryParams.putString("autos_time", autosTime)
        }
        // Bit 0 and bit 1 carry the two statistics flags
        var v = 0L
        if (firstStatFlag == true) {
            v = NumberUtils.setBit(0, v)
        }
        if (secondStatFlag == true) {
            v = NumberUtils.setBit(1, v)
        }
        // The value is 3 when both flags are true, 2 when only the second is set, and 0 when
        // neither is.
        queryParams.putLong("stat_variant", v)

        return queryParams
    }


}
