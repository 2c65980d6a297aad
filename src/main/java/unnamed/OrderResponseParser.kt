/*
 * Turns short-keyed JSON order records from server responses into TgfOrder objects and wraps them
 * in result types. parseOrder reads one order and mixes in cached service data from the regions
 * tracker, the cross-city check and a per-order amount stored in the accelerator prefs.
 * parseResponse2, which getOrderByCode uses, takes the first order from "orders", or from "ao"
 * when that is missing or empty, and pairs it with the response status. getOrderList and
 * getOrderOptions pass the response to ResponseMapper or ResponseMapperFunction with a fixed
 * selector, and getOrderResult uses obtainBaseResponse.
 */
package unnamed

import java.util.Calendar
import kotlin.math.max
import org.json.JSONObject

class OrderResponseParser(
    private val regionsInteractor: ActiveServiceTracker,
    private val autopilotHelper: CrossCityChecker,
    val timezoneProvider: CityTimeZoneProvider,
    private val acceleratorPrefs: AcceleratorPrefs
) : ResponseParser() {

    /**
     * Returns null only when no address point keeps its coordinates, since a start address is
     * required; missing numeric keys read as their given defaults, mostly 0.
     */
    fun parseOrder(json: JSONObject): TgfOrder? {
        val orderId = json.optLong("i")
        val cityId = json.optInt("c", 0)

        var serviceType = ServiceType.fromCode(json.optString("ct"))
        // An unknown or missing "ct" code falls back to the service cached for the city.
        if (serviceType == null) serviceType = regionsInteractor.getCachedService(cityId)

        val opts_w = json.optLong("w", 0)
        val opts_w2 = json.optLong("w2", 0)
        // Bit 21 of "w2" marks a paid cancellation, which overrides the "s" status with CANCELED.
        val isPaidCancel = NumberUtils.isBitSet(21, opts_w2)

        val status = if (isPaidCancel) {
            InternalOrderStatus.CANCELED
        } else {
            // An unknown or missing status code is treated as ACCEPTED.
            InternalOrderStatus.values().find { n -> n.code == json.optInt("s") } ?: InternalOrderStatus.ACCEPTED
        }

        val payState = OrderStatus.fromCode(json.optInt("ed", -1))
        // Either bit 6 or bit 7 of "w2" counts as feedback given.
        val isFeedbackGiven = NumberUtils.isBitSet(6, opts_w2) || NumberUtils.isBitSet(7, opts_w2)

        val dateStr = json.optString("d")
        val timeZone = regionsInteractor.findServiceById(cityId)?.timeZone
        // The date is read in the city's time zone when the city is known; an unparsable date
        // becomes the current time.
        val date = DateFormats.dateTimeFormat.parseCalendar(dateStr, timeZone) ?: Calendar.getInstance()

        val tariffId = json.optInt("ta", 0)

        val addressEntities: ArrayList<AddressEntity> = ArrayList<AddressEntity>()
        val addrArray = json.optJSONArray("a")
        if (addrArray != null) {
            for (i in 0 until addrArray.length()) {
                val item: JSONObject = addrArray.getJSONObject(i)
                // Both coordinates default to 0.0, so a point with either coordinate exactly zero
                // is dropped too.
                val x = item.optDouble("x", 0.0)
                val y = item.optDouble("y", 0.0)
                // Points without coordinates are skipped
                if (x != 0.0 && y != 0.0) {
                    val addrText = item.optString("a")
                    val match = AddressParser.parseAddress(addrText)
                    val cityName = item.optString("c")
                    item.optString("n")
                    // The explicit city "c" wins; the city parsed from the address text is used
                    // only when "c" is empty.
                    val fallbackCity = if (cityName.isEmpty()) match.city else cityName
                    val primary = match.street

                    val street = item.optString("h")
                    val house = item.optString("p")
                    addressEntities.add(
                        AddressEntity(
                            0.0, GeoPoint2(x, y), AddressType.ADDRESS, "",
                            AddressDetails("", primary, street, house, "", "", fallbackCity),
                            dopDetails = null, itemId = null, user = null, idType = null, rate = 0, dbZone = null, source = AddressSource.LAST_ADDRESS
                        )
                    )
                }
            }
        }

        val startAddr = addressEntities.firstOrNull() ?: return null
        // The first kept point is the start and the rest, in order, are destinations; with one
        // point there are none.
        val destAddr = if (addressEntities.size > 1) addressEntities.subList(1, addressEntities.size) else emptyList()

        val costLimit = json.optInt("ci", 0)
        // Reads an amount stored locally for this order id, 0 when none is stored.
        val toAmount = acceleratorPrefs.cache.getIntOrNull(orderId, ToIntOrNullFunction.instance) ?: 0

        // The limit passed on is "ci" minus the stored amount, floored at 0: ci=500 with 200
        // stored gives 300, with 700 stored gives 0.
        val price = HistoryOrderPrice(
            json.optInt("p", 0), json.optInt("pb", 0),
            json.optInt("pp", 0), json.optInt("pps", 0),
            json.optInt("ppm", 0) + json.optInt("ppm4", 0),
            json.has("ppm4"),
            max(costLimit - toAmount, 0),
            toAmount, json.optInt("te", 0)
        )

        var pt = PaymentType.fromCode(json.optInt("t", 0)) ?: PaymentType.CASH
        val bcNumber = if (pt == PaymentType.BUSINESS_CARD) json.optString("ic") else null

        val ptBackup = PaymentType.fromCode(json.optInt("tb", -1))

        // Runs after the card number is taken, so only an ACCOUNT order with bit 12 of "w" set
        // becomes FAMILY_SCORE.
        if (pt == PaymentType.ACCOUNT && NumberUtils.isBitSet(12, opts_w)) pt = PaymentType.FAMILY_SCORE
        val payment = HistoryOrderPayment(pt, bcNumber, null)
        // A backup payment exists only when "tb" decodes to a type other than UNKNOWN.
        val backupPayment = if (ptBackup != null && ptBackup != PaymentType.UNKNOWN) HistoryOrderPayment(ptBackup, null, null) else null

        // An empty or "0" driver id means no driver.
        val driver: HistoryOrderDriver? = json.optString("dr").takeIf { it.isNotEmpty() && it != "0" }?.let {
            HistoryOrderDriver(it, json.optInt("td", 0))
        }

        val modelName = json.optString("am")
        val colorName = json.optString("ac")
        val vehicle = Vehicle(json.optString("ai"), modelName, json.optString("ad"), colorName, json.optString("an"))

        val optIds = BitmaskSetCodec.decodeIdsFromBits(json.optString("o")).toHashSet()
        val needsHelp = optIds.contains(96)
        val serviceCount = json.optInt("gs", 0)
        val stops = json.optInt("gm", 0)
        val waiting = json.optInt("gd", 0)

        // Option 95 marks driver help; it is read and then removed so it is not passed on as an
        // ordinary option.
        val hasDriverHelp = optIds.contains(95)
        optIds.remove(95)

        // The "gs" count is attached under id 1002 only when positive.
        val options = OptionsSelection(
            optIds,
            if (serviceCount > 0) setOf(IdCountPair(1002, serviceCount)) else emptySet()
        )

        val helpPrice = json.optInt("gp", 0)
        // The price is kept only without driver help and when "gp" is positive; the type is
        // DRIVER_HELP if 95 was set, else TAKELAJ or UNIVERSAL by option 96 when priced, else NO.
        // Example: gp=300, 95 absent, 96 set gives 300 and TAKELAJ.
        val deliveryHelp = DeliveryHelp(if (hasDriverHelp || !(helpPrice > 0)) 0 else helpPrice, stops, waiting,
            if (hasDriverHelp) DriverHelpType.DRIVER_HELP else (if (helpPrice > 0) (if (needsHelp) DriverHelpType.TAKELAJ else DriverHelpType.UNIVERSAL) else DriverHelpType.NO)
        )

        val cpNumber = json.optString("cp")
        val cpName = json.optString("cn")
        val contact = if (cpNumber.isNotEmpty()) AddressSuggestion(cpNumber, cpName) else null

        val opts_b = json.optLong("tw", 0)
        val opts_b_mode = when {
            // Bit 0 or 1 of "tw" gives BY_A for a single address and SIMPLE otherwise; bit 2 alone
            // gives BY_A.
            NumberUtils.isBitSet(0, opts_b) || NumberUtils.isBitSet(1, opts_b) -> if (addressEntities.size == 1) DiscountMode.BY_A else DiscountMode.SIMPLE
            NumberUtils.isBitSet(2, opts_b) -> DiscountMode.BY_A
            else -> DiscountMode.NONE
        }

        val incomingStatus = json.optInt("inct", 0)

        // Only an ACCEPTED order gets the third flag, set when bit 8 of "w2" is set or the
        // cross-city check passes; "inct" equal to 1 sets the incoming flag in both the state and
        // the order.
        return TgfOrder(
            orderId, cityId, serviceType,
            OrderStateFactory.create(status, payState, status == InternalOrderStatus.ACCEPTED && (NumberUtils.isBitSet(8, opts_w2) || autopilotHelper.isWithinCrossCityLimit(date, cityId)), incomingStatus == 1),
            date, tariffId, startAddr, destAddr, price, payment, backupPayment, driver, vehicle,
            deliveryHelp, options, contact, opts_b_mode, null, isFeedbackGiven, isPaidCancel,
            opts_w, opts_w2, json.optLong("u", 0), incomingStatus == 1
        )
    }

    /** get_user_orders_3 and order_cancel_reason: the active and past orders (ResponseMapper's kind 27). */
    fun getOrderList(response: BaseResponse): OrdersResult = ResponseMapper(this, 27).invoke(response) as OrdersResult

    /** get_user_orders_3 narrowed to one order, by its code or id. */
    fun getOrderByCode(response: BaseResponse): StatusResultB = parseResponse2(response)

    /** pre_order_cancel: the cancel fee and the reasons (ResponseMapperFunction's selector 0). */
    fun getOrderOptions(response: BaseResponse): CancelledWithReasons =
        ResponseMapperFunction(this, 0).invoke(response) as CancelledWithReasons

    /** hide_history_order, which answers with its status only. */
    fun getOrderResult(response: BaseResponse): OperationResult = obtainBaseResponse(response)

    /**
     * Only the first array element is parsed; the order is null when both arrays are empty or that
     * element has no usable address.
     */
    fun parseResponse2(response: BaseResponse): StatusResultB {
        val jsonObj = (response as? SuccessResponse)?.data as JSONObject?

        if (jsonObj != null) {
            var ordersArray = jsonObj.optJSONArray("orders")
            val activeOrdersArray = jsonObj.optJSONArray("ao")
            // Falls back to "ao" when "orders" is missing or empty
            if (ordersArray == null || ordersArray.length() <= 0) ordersArray = activeOrdersArray

            if (ordersArray != null && ordersArray.length() > 0) {
                val order = parseOrder(ordersArray.getJSONObject(0))
                if (order != null) {
                    return StatusResultB(ResponseParser.parseStatus(jsonObj), parseResult(jsonObj), order)
                }
            }

            return StatusResultB(ResponseParser.parseStatus(jsonObj), parseResult(jsonObj), null)
        }

        // Responses that are not a SuccessResponse, or that carry no data, give ERROR with a
        // result derived from the raw response.
        return StatusResultB(ResultStatus.ERROR, ResponseParser.fromResponse(this, response), null)
    }
}
