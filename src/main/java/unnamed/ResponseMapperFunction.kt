/*
 * Turns single arguments into results, picking the work by an integer selector. Most selectors map
 * a network BaseResponse into a typed response through a parser receiver; a few handle UI events
 * such as inset rectangles, option clicks and order rows. The secondary constructor gets the
 * reference's owner class, name and JVM signature from the selector through the companion lookups.
 * invoke() reads the selector on every call and casts the receiver and argument to that branch's
 * types. Each JSON branch parses a SuccessResponse with a JSONObject body using opt* defaults, and
 * turns any other response into an ERROR result built by errorFromResponse.
 */
package unnamed

import android.content.Intent
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryFragment
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryPresenter
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * Function1 whose behaviour is picked by selector. invoke() casts receiver and argument to the
 * types that selector's branch expects, so a mismatched receiver fails with ClassCastException on
 * first call, not at construction. The library selectors R8 merged into this class (3 and 4, with
 * the selector-4 constructor) are moved to ResponseMapperFunctionInternals, with two app selectors
 * that nothing in the app builds: 11 (a completed order's rating dialog) and the order details
 * row click that was the else branch.
 */
class ResponseMapperFunction : FunctionReferenceImpl, Function1<Any?, Any?> {
    /**
     * Fixed at construction and switched on by every invoke call, so one instance always runs the
     * same branch.
     */
    val selector: Int

    /**
     * Full form: the caller supplies the reference metadata directly, and only the selector is
     * kept here.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        selector: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.selector = selector
    }

    /**
     * Short form: arity is 1 and flags 0, while the owner, name and signature come from the
     * selector. A selector with no case in those lookups, such as 0, falls back to
     * OrderResponseParser and mapPreCancelOrder.
     */
    constructor(receiver: Any?, selector: Int) : super(
        1, receiver, ownerOf(selector), nameOf(selector), signatureOf(selector), 0
    ) {
        this.selector = selector
    }

    /**
     * Values with no branch, such as 3, 4 and 11, reach the else case and throw
     * UnsupportedOperationException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0  -> run {
                val receiver = this.receiver as OrderResponseParser
                val response = p1 as BaseResponse
                // A non-success response gives null here and takes the error branch. A success
                // body that is not a JSONObject fails the cast instead.
                val json = (response as? SuccessResponse)?.body as JSONObject?
                if (json != null) {
                    val status: ResultStatus
                    val cancelCondition: CancellationInfo?
                    when (json.optInt("status", -1)) {
                        // Codes 1 and 2 mean a free cancellation. Code 3 gives a CancelFee whose
                        // amount is "c_fee", or 0 when that key is missing.
                        1, 2 -> {
                            status = ResultStatus.OK
                            cancelCondition = FreeCancellation
                        }
                        3 -> { // cancellation is charged with "c_fee"
                            status = ResultStatus.OK
                            cancelCondition = CancelFee(json.optInt("c_fee"))
                        }
                        else -> {
                            status = receiver.parseStatus(json)
                            cancelCondition = null
                        }
                    }

                    // A missing "cancellation_reasons" array gives an empty list rather than null.
                    val reasons = json.optJSONArray("cancellation_reasons")?.let { array ->
                        val list = mutableListOf<CancelReason>()

                        for (i in 0 until array.length()) {
                            // Entries that are not JSON objects are skipped without stopping the
                            // loop.
                            val item = array.optJSONObject(i) ?: continue
                            val id = item.optInt("id")
                            val name = item.optString("n")
                            val icon = item.optString("img")
                            val co = item.optLong("opt")
                            list.add(CancelReason(id, co, name, icon))
                        }

                        list
                    } ?: emptyList()

                    // Status, parsed error, condition and reasons go in together, so a code of 1,
                    // 2 or 3 is reported as OK even if parseStatus would say otherwise.
                    CancelledWithReasons(status, receiver.parseError(json), cancelCondition, reasons)
                } else {
                    CancelledWithReasons(ResultStatus.ERROR, receiver.errorFromResponse(response), null, emptyList())
                }
            }
            // Selectors 1 and 2 only delegate to the parser's generic base-response mapping.
            1, 2 -> run {
                val receiver = this.receiver as OrderResponseParser
                receiver.obtainBaseResponse(p1 as BaseResponse)
            }
            // Selectors 5, 7, 8 and 9 delegate in the same way, but through a ResponseParser
            // receiver.
            5, 7, 8, 9 -> run {
                val receiver = this.receiver as ResponseParser
                receiver.obtainBaseResponse(p1 as BaseResponse)
            }
            6  -> run {
                // The rect holds insets. Its top and bottom become the content layout's top and
                // bottom margins, while the left and right margins stay unchanged.
                val rect = p1 as Rect
                val receiver = this.receiver as MainActivity
                val params = receiver.binding.contentLayout.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(params.leftMargin, rect.top, params.rightMargin, rect.bottom)
                // Map paddings are queued under this tag until the map is ready, so they apply
                // even if the map is still loading.
                receiver.mapView.runWhenReady("syncMapPadding") { map ->
                    map.setPaddings(rect.left, rect.top, rect.right, rect.bottom)
                }
                // The logo is placed only for this map type: 8 dp across, and raised by the
                // controller's bottom padding minus the bottom inset. For example, a padding of
                // 300 and an inset of 100 gives 200.
                if (receiver.mapView.mapType == MapProvider._2Gis) {
                    val paddingBottom = receiver.mainMapPaddingController.mapPadding.bottom
                    receiver.mapView.setMapLogoParams(
                        MapLogoParams(DensityUtils.dpToPx(8.0f), paddingBottom - receiver.bottomInset)
                    )
                }
                Unit
            }
            10  -> run {
                val receiver = this.receiver as RulesWrapper
                val response = p1 as BaseResponse
                // The nearest-cars response merges three arrays: "nearest_cars", "free_cars" and
                // "in_time".
                val json = (response as? SuccessResponse)?.body as JSONObject?
                if(json != null) {
                    val cars = mutableListOf<DriverStatus>()
                    json.optJSONArray("nearest_cars")?.let { array ->
                        try {
                            for (i in 0 until array.length()) {
                                val item = array.getJSONObject(i)
                                val lat = item.optDouble("lat", Double.NaN)
                                val lng = item.optDouble("lng", Double.NaN)

                                // Entries without both coordinates are skipped. When a previous
                                // coordinate is missing, it defaults to the current one.
                                if(lat.isNaN() or lng.isNaN()) continue

                                val lat2 = item.optDouble("lat_prev", lat)
                                val lng2 = item.optDouble("lng_prev", lng)
                                // packed driver flags
                                val `in` = item.optLong("dml")

                                // "take" is a comma list. Items that are not integers are dropped,
                                // so "1,x,3" gives {1, 3}.
                                val cityPointsOn = item.optString("take").split(",")
                                    .mapNotNull(String::toIntOrNull)
                                    .toSet()

                                // "auto_city" takes precedence over "driver_city". If both are
                                // missing, the value is -1, which later becomes a null cityId.
                                val carCity = item.optInt("auto_city", item.optInt("driver_city", -1))
                                // The packed value is decoded only when it is positive; zero or a
                                // negative value gives no flags and a count of 0.
                                val driverInFastMode = `in` > 0 && NumberUtils.isBitSet(0, `in`)
                                // Bits 1 to 6 hold a count from 0 to 63. For example, 10 (binary
                                // 1010) shifted right once is 5, and masking leaves 5.
                                var onOrdersCount = if (`in` > 0) {
                                    (`in` shr 1 and 0b111111).toInt()
                                } else {
                                    0
                                }

                                // When the isBitSet check with 0 passes, the count grows by one,
                                // so the example above would give 6.
                                if (driverInFastMode) {
                                    onOrdersCount += 1
                                }
                                val nightMode = `in` > 0 && NumberUtils.isBitSet(14, `in`)

                                val orderPoint = GeoPoint2(lat, lng)
                                val orderPoint2 = GeoPoint2(lat2, lng2)

                                val typeId = item.optInt("id_type_auto")
                                val type = receiver.rules.regionsInteractor.getCachedService(carCity)
                                val driverId = item.optString("id_driver")

                                // The bearing runs from the previous point to the current one and
                                // is stored in the speed field.
                                val rotation = GeoUtils.bearing(orderPoint2, orderPoint)

                                cars.add(
                                    DriverStatus(
                                        cityId = carCity.takeIf { city -> city != -1 },
                                        vehicleType = type,
                                        tariffId = typeId,
                                        driverId = driverId,
                                        location = orderPoint,
                                        prevLocation = orderPoint2,
                                        speed = rotation,
                                        available = false,
                                        online = item.optInt("is_free", 1) == 1,
                                        verified = nightMode,
                                        canTakeClassesIds = cityPointsOn,
                                        capacity = onOrdersCount,
                                        availableOptionsIds = BitmaskSetCodec.decodeIdsFromBits(item.optString("opt")) + BaseDriverOption,
                                        busy = item.optInt("terminal", 0) == 1
                                    )
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    json.optJSONArray("free_cars")?.let { array ->
                        for (i in 0 until array.length()) {
                            // Free cars are positional arrays. Entries that are not arrays, or
                            // that are shorter than 6 items, are skipped.
                            val item = array.optJSONArray(i) ?: continue

                            if(item.length() < 6) continue

                            // Index 0 is the id, 1 and 2 are the start point, 3 and 4 are the end
                            // point (defaulting to the start), 5 is the tariff and 6 is the city.
                            val freeCarId = item.optString(0)
                            val fromLat = item.optDouble(1, Double.NaN)
                            val fromLng = item.optDouble(2, Double.NaN)
                            val toLat = item.optDouble(3, fromLat)
                            val toLng = item.optDouble(4, fromLng)
                            val typeId = item.optInt(5)
                            val cityId = item.optInt(6)

                            if(fromLat.isNaN() or fromLng.isNaN()) continue

                            val orderPoint = GeoPoint2(fromLat, fromLng)
                            val orderPoint2 = GeoPoint2(toLat, toLng)

                            // Free cars are always available, online and unverified, with no
                            // classes or options. The id is "fake" followed by the car id and the
                            // city id, so car "12" in city 3 gives "fake123".
                            cars.add(
                                DriverStatus(
                                    cityId = cityId,
                                    vehicleType = receiver.rules.regionsInteractor.getCachedService(cityId),
                                    tariffId = typeId,
                                    driverId = "fake$freeCarId$cityId",
                                    location = orderPoint,
                                    prevLocation = orderPoint2,
                                    speed = GeoUtils.bearing(orderPoint2, orderPoint),
                                    available = true,
                                    online = true,
                                    verified = false,
                                    canTakeClassesIds = emptySet(),
                                    capacity = 0,
                                    availableOptionsIds = emptySet(),
                                    busy = false
                                )
                            )
                        }
                    }
                    // Rules are grouped by city point id.
                    val fastRules = hashMapOf<Int, List<FastRule>>()
                    json.optJSONArray("in_time")?.let { array ->
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)

                            val cityPointId = item.optInt("i", -1)
                            val fastTime = item.optInt("t", -1)
                            val fastCost = item.optInt("p", 0)

                            // Entries missing "i" or "t" are skipped, while a missing "p" costs 0.
                            if(cityPointId == -1 || fastTime == -1) continue

                            val rule = FastRule(fastCost, fastTime)
                            // A repeated id appends to that id's list rather than replacing it.
                            // For example, two entries with i=4 give a list of two rules under key
                            // 4.
                            fastRules[cityPointId] = fastRules[cityPointId]?.plus(rule) ?: listOf(rule)
                        }
                    }

                    // "utc" is multiplied by 1000, so 5 becomes 5000. A missing value or -1 gives
                    // null.
                    val serverTime = json.optLong("utc", -1).takeIf { it != -1L }?.times(1000)

                    NearestCarsResponse(
                        status = receiver.parseStatus(json),
                        error = receiver.parseError(json),
                        carsAround = cars,
                        fastRules = fastRules,
                        serverTime = serverTime
                    )
                } else {
                    NearestCarsResponse(ResultStatus.ERROR, receiver.errorFromResponse(response), emptyList(), emptyMap(), null)
                }
            }
            // Selectors 12 and 16 use the chat mapper's generic base-response mapping.
            12, 16  -> run {
                val receiver = this.receiver as ChatSyncMapper
                receiver.obtainBaseResponse(p1 as BaseResponse)
            }
            // Selectors 13, 14 and 15 share the chat mapper's send-message mapping.
            13, 14, 15 -> run {
                val receiver = this.receiver as ChatSyncMapper
                receiver.mapSendMessage(p1 as BaseResponse)
            }
            17  -> run {
                // The argument is the clicked list position. A position with no item leaves the
                // state unchanged.
                val position = (p1 as Number).toInt()
                val receiver = this.receiver as OptionsDefaultProvider
                val clicked = receiver.currentState().items.getOrNull(position)
                if (clicked != null) {
                    val clickedId = clicked.option.id
                    // The items and the set of selected ids are copied, so the toggle is staged
                    // here before the state is updated.
                    val items = receiver.currentState().items.toMutableList()
                    val selectedIds = items.filter { it.isSelected }.map { it.option.id }.toMutableSet()
                    // A selected item is always deselected. An unselected item is selected only if
                    // it is enabled, so clicking a disabled item changes nothing before the checks
                    // below.
                    if (clicked.isSelected) {
                        items[position] = clicked.copy(isSelected = false)
                        selectedIds.remove(clickedId)
                    } else if (clicked.isEnabled) {
                        items[position] = clicked.copy(isSelected = true)
                        selectedIds.add(clickedId)
                    }
                    // Each option is checked against every other selected id. A selected option
                    // that no longer fits stays enabled but is marked as a conflict. Any conflict
                    // disables confirm. For example, if A and B are selected and B rejects A, B
                    // gets isWarning = true and confirm turns off.
                    var hasConflicts = false
                    // The check uses the toggled items and selected ids, so it reflects the click
                    // just made.
                    val updated = items.map { item ->
                        val id = item.option.id
                        // The item's own id is taken out of the set, so an option is never tested
                        // against itself.
                        val compatible = receiver.compatibilityChecker.isAvailable(
                            id, receiver.tariffId, receiver.cityId, selectedIds - id
                        )
                        val selected = item.isSelected
                        if (selected && !compatible) {
                            hasConflicts = true
                        }
                        // A selected item stays enabled even when incompatible. An unselected item
                        // is enabled only when compatible.
                        item.copy(isEnabled = selected || compatible, isWarning = selected && !compatible)
                    }.toMutableList()
                    // The save button is enabled exactly when no selected item is in conflict.
                    receiver.updateState(receiver.currentState().copy(items = updated, isSaveButtonEnabled = !hasConflicts))
                }
                Unit
            }
            // Selectors 18, 19 and 20 delegate to the ResponseParser base-response mapping.
            18, 19, 20 -> run {
                val receiver = this.receiver as ResponseParser
                receiver.obtainBaseResponse(p1 as BaseResponse)
            }
            21  -> run {
                val receiver = this.receiver as TaxiOrderResponseMapper
                val response = p1 as BaseResponse
                val json = (response as? SuccessResponse)?.body as JSONObject?
                if(json != null) {
                    // Names come from the first element of "array", while birth data and passport
                    // fields come from "obj". Missing parts give empty strings and null dates.
                    val person = json.optJSONArray("array")?.optJSONObject(0)
                    val details = json.optJSONObject("obj")
                    val passport = details?.optJSONObject("passport")
                    DriverPassportDataResponse(
                        receiver.parseStatus(json),
                        receiver.parseError(json),
                        PassportData(
                            person?.optString("NAME") ?: "",
                            person?.optString("FAMILY") ?: "",
                            person?.optString("SEC_FAM") ?: "",
                            details?.optString("birthday")?.let { DateFormats.parseCalendar(it, null) },
                            details?.optString("placeofbir") ?: "",
                            passport?.optString("code") ?: "",
                            passport?.optString("date_of_issue")?.let { DateFormats.parseCalendar(it, null) },
                            passport?.optString("issuer") ?: "",
                            passport?.optString("seria") ?: "",
                            passport?.optString("number") ?: "",
                            passport?.optString("registration_address") ?: "",
                            passport?.optString("where_lives_address") ?: "",
                            passport?.optString("where_lived_address") ?: ""
                        )
                    )
                } else {
                    DriverPassportDataResponse(ResultStatus.ERROR, receiver.errorFromResponse(response), null)
                }
            }
            22  -> run {
                val receiver = this.receiver as TaxiOrderResponseMapper
                val response = p1 as BaseResponse
                val json = (response as? SuccessResponse)?.body as JSONObject?
                if(json != null) {
                    // The code is read with optString, so a missing "code" gives an empty string.
                    CodedStatusException(receiver.parseStatus(json), receiver.parseError(json), json.optString("code"))
                } else {
                    CodedStatusException(ResultStatus.ERROR, receiver.errorFromResponse(response), "")
                }
            }
            23  -> run {
                val receiver = this.receiver as TaxiOrderResponseMapper
                val response = p1 as BaseResponse
                val json = (response as? SuccessResponse)?.body as JSONObject?
                if(json != null) {
                    // Parking type names are collected first, because parkings refer to a type by
                    // id and look up its name here.
                    val parkingTypes = hashMapOf<String, String>()

                    json.optJSONArray("parking_types")?.let { array ->
                        for(i in 0 until array.length()) {
                            // Entries that are not objects throw a JSONException here, since this
                            // loop has no try block.
                            val item = array.getJSONObject(i)
                            parkingTypes[item.optString("id")] = item.optString("name")
                        }
                    }

                    val parkings = mutableListOf<ParkingItem>()

                    json.optJSONArray("parkings_for_order")?.let { array ->
                        for(i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            val type = item.optString("t")

                            val price = item.optInt("p", 0)
                            // Parkings with no price or a price of 0 or less are left out. An
                            // unknown type id gives an empty type name.
                            if(price > 0) {
                                parkings.add(ParkingItem(
                                    price = price,
                                    id = item.optString("id"),
                                    type = parkingTypes[type] ?: "",
                                    name = item.optString("n")
                                ))
                            }
                        }
                    }

                    ParkingsResponse(
                        status = receiver.parseStatus(json),
                        error = receiver.parseError(json),
                        parkings = parkings
                    )
                } else {
                    ParkingsResponse(ResultStatus.ERROR, receiver.errorFromResponse(response), emptyList())
                }
            }
            24  -> run {
                val receiver = this.receiver as TaxiOrderResponseMapper
                val response = p1 as BaseResponse
                val json = (response as? SuccessResponse)?.body as JSONObject?
                if(json != null) {
                    val url = json.optString("url")
                    // An empty "url" is reported as an error even when the status is OK. The error
                    // then comes from errorFromResponse rather than parseError.
                    if(url.isEmpty()) {
                        UrlResult(ResultStatus.ERROR, receiver.errorFromResponse(response), "")
                    } else {
                        UrlResult(receiver.parseStatus(json), receiver.parseError(json), url)
                    }
                } else {
                    UrlResult(ResultStatus.ERROR, receiver.errorFromResponse(response), "")
                }
            }
            // Selector 25 delegates to the taxi order mapper's base-response mapping.
            25  -> run {
                val receiver = this.receiver as TaxiOrderResponseMapper
                receiver.obtainBaseResponse(p1 as BaseResponse)
            }
            26  -> run {
                // Order selection is forwarded only when the fragment's activity is a MainActivity
                // whose presenter is not null; otherwise nothing happens.
                val position = (p1 as Number).toInt()
                val receiver = this.receiver as OrderDeliveryFragment
                (receiver.activity as? MainActivity)?.presenter?.selectOrder(position)
                Unit
            }
            27  -> run {
                val receiver = this.receiver as OrderDeliveryPresenter
                // The index is stored first, so it already holds the chosen row when openPhoneBook
                // is called.
                receiver.currentIndex = (p1 as Number).toInt()
                receiver.viewState.openPhoneBook()
                Unit
            }
            28  -> run {
                val position = (p1 as Number).toInt()
                val receiver = this.receiver as OrderDeliveryFragment
                // The position is read as an OrderRowType ordinal. An out-of-range value gives
                // null and does nothing.
                when (OrderRowType.entries.getOrNull(position)) {
                    null -> Unit
                    OrderRowType.TIME -> {
                        // If the fragment has no activity, no screen is opened for any row type.
                        receiver.activity?.let { activity ->
                            OrderTimeNavigator.startOrderTimeActivity(activity)
                        }
                    }
                    OrderRowType.PAYMENT -> {
                        receiver.activity?.let { activity ->
                            activity.startActivity(Intent(activity, OrderPaymentActivity::class.java))
                        }
                    }
                    // The extras screen opens only from a MainActivity.
                    OrderRowType.EXTRAS -> {
                        (receiver.activity as? MainActivity)?.showOrderOptions()
                    }
                }
                Unit
            }
            else -> throw UnsupportedOperationException("ResponseMapperFunction($selector)")
        }
    }

    /**
     * The constants are shared by the several selectors that reference the same function.
     */
    private companion object {
        const val OBTAIN_BASE_RESPONSE = "obtainBaseResponse"
        /**
         * A JVM method descriptor: it takes a BaseResponse and returns a BaseApiResponse.
         */
        const val OBTAIN_BASE_RESPONSE_SIGNATURE =
            "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiResponse;"
        /**
         * The name in this descriptor carries a module suffix, so it differs from the plain name
         * that nameOf returns for the same selectors.
         */
        const val MAP_SEND_MESSAGE_SIGNATURE =
            "mapSendMessage\$tgf_core_chat_release(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/chat/domain/entity/response/SendOkkMessageResponse;"

        // Class that declares the referenced mapping function
        fun ownerOf(selector: Int): Class<*> = when (selector) {
            // Each case here must agree with the receiver type that invoke casts to for the same
            // selector.
            1, 2 -> OrderResponseParser::class.java
            10 -> RulesWrapper::class.java
            12, 13, 14, 15, 16 -> ChatSyncMapper::class.java
            18, 19, 20 -> ResponseParser::class.java
            21, 22, 23, 24, 25 -> TaxiOrderResponseMapper::class.java
            else -> OrderResponseParser::class.java
        }

        /**
         * Names here must match signatureOf case by case, or the reference will describe a
         * different function.
         */
        fun nameOf(selector: Int): String = when (selector) {
            1, 2, 12, 16, 18, 19, 20, 25 -> OBTAIN_BASE_RESPONSE
            10 -> "mapNearestCars"
            13, 14, 15 -> "mapSendMessage"
            21 -> "mapDriverPassportData"
            22 -> "mapTrackingOrderCode"
            23 -> "mapOrderParkings"
            24 -> "mapOrderReceipt"
            else -> "mapPreCancelOrder"
        }

        /**
         * Each descriptor gives the parameter and return types of the named function.
         */
        fun signatureOf(selector: Int): String = when (selector) {
            1, 2, 12, 16, 18, 19, 20, 25 -> OBTAIN_BASE_RESPONSE_SIGNATURE
            10 -> "mapNearestCars(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/drivers/domain/entity/NearestCarsResponse;"
            13, 14, 15 -> MAP_SEND_MESSAGE_SIGNATURE
            21 -> "mapDriverPassportData(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/DriverPassportDataResponse;"
            22 -> "mapTrackingOrderCode(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/TrackingOrderCode;"
            23 -> "mapOrderParkings(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/OrderParkingsResponse;"
            24 -> "mapOrderReceipt(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/OrderReceiptResponse;"
            else -> "mapPreCancelOrder(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/PreCancelOrderResponse;"
        }
    }
}
