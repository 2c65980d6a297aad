/*
 * Turns network responses and a few UI events into typed results through a single function object
 * whose integer kind picks the branch. Each instance is a one-argument function bound to a
 * receiver, such as a mapper, parser, settings activity, view model or host. When invoked, it
 * casts its argument and receiver to the types that kind expects. It then either delegates to a
 * method on the receiver or parses the JSON body itself. Most network branches share one shape: a
 * success response with a JSON body yields the status and error parsed from that body plus any
 * data, and anything else yields an ERROR result. The companion gives each kind the owner class,
 * name and JVM signature passed to the Kotlin function-reference base class.
 */
package unnamed

import android.content.Intent
import android.view.View

import java.util.Calendar

import kotlin.jvm.internal.FunctionReferenceImpl

import org.json.JSONObject

import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.LanguageSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.ThemeSettingsActivity

/**
 * A one-argument function whose behaviour is fixed by kind at construction: invoke switches on it,
 * and the bound receiver supplies the object that branch works with. Its branches take a network
 * response, a clicked View or a menu item, and an instance can be passed wherever a (Any?) -> Any?
 * callback is accepted.
 */
class ResponseMapper4 : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * Selects the branch in invoke and, through the secondary constructor, the reflection
     * metadata; it is set once in either constructor and never reassigned.
     */
    val kind: Int

    /**
     * Lets the caller supply every piece of function-reference metadata directly, with kind only
     * choosing the branch; nothing here checks that the metadata agrees with kind.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Derives owner, name and signature from kind through the companion, and fixes arity at 1 and
     * flags at 0. The receiver must be of the type the chosen branch casts it to, for example an
     * AuctionStatusMapper for kinds 4 to 9. Otherwise the mismatch surfaces as a
     * ClassCastException when invoke runs, not here.
     */
    constructor(receiver: Any?, kind: Int) : super(
        1,
        receiver,
        ownerOf(kind),
        nameOf(kind),
        signatureOf(kind),
        0
    ) {
        this.kind = kind
    }

    /**
     * Casts entity and receiver to the types the current kind expects and returns that branch's
     * result; the two UI branches, 3 and 28, return Unit. A kind with no explicit branch falls
     * into the final else, which treats the call as a zones response.
     */
    override fun invoke(entity: Any?): Any? {
        return when (kind) {
                0 -> {
                    // Each branch that takes a network response starts with this unchecked cast,
                    // so passing anything other than a NetworkResponse throws ClassCastException
                    // before any parsing.
                    val response = entity as NetworkResponse

                    val mapper=receiver as ClientInteractorMapper

                    // Only a success response with a non-null JSON body is parsed; failures and
                    // empty bodies drop to the ERROR result below. The same gate repeats in kinds
                    // 1, 6, 24, 27 and the zones branch.
                    if (response is SuccessResponse) {
                        val jsonObject = response.body as JSONObject?
                        if (jsonObject != null) {
                            val status = ResponseParser.parseStatus(jsonObject)
                            // The error is read from the same body as the status, so a response
                            // that succeeded at transport level can still carry a server error
                            // code.
                            val errorCode = ResponseParser.parseError(mapper, jsonObject)
                            // optString yields an empty string when the key is absent, so a body
                            // without "_id" still gives a result, with the status from the body
                            // and an empty id.
                            val id = jsonObject.optString("_id")
                            return SaveIdResponse(status, errorCode, id)
                        }
                    }
                    // This failure result carries no error object, unlike kinds 13, 16, 24, 27 and
                    // the zones branch, which parse one from the response.
                    return SaveIdResponse(ResultStatus.ERROR, null, "")

                }
                1 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as ClientInteractorMapper

                    if (response is SuccessResponse) {
                        val jsonObject = response.body as JSONObject?
                        if (jsonObject != null) {
                            val status = ResponseParser.parseStatus(jsonObject)
                            val errorCode = ResponseParser.parseError(mapper, jsonObject)
                            // Same flow as kind 0, but the id is read from "id" rather than "_id"
                            // and wrapped in a ConsultationResult.
                            val id = jsonObject.optString("id")
                            return ConsultationResult(status, errorCode, id)
                        }
                    }
                    return ConsultationResult(ResultStatus.ERROR, null, "")

                }
                2 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as ClientInteractorMapper

                    // Delegates the whole mapping to the receiver; this class does no parsing for
                    // this kind.
                    return mapper.obtainBaseResponse(response)

                }
                3 -> {
                    val view = entity as View

                    val activity=receiver as AppSettingsActivity

                    // Resolves the clicked row to its setting. A negative adapter position, for a
                    // view not currently bound, is dropped by takeIf. getOrNull covers positions
                    // past the end of the list, and rows that are not a TitledItem give null. Any
                    // null here ends the click without action.
                    val item =
                        activity.binding.recyclerView.getChildAdapterPosition(view)
                            .takeIf { it >= 0 }
                            ?.let(activity.adapter.items::getOrNull)
                            ?.let { it as? TitledItem }
                            ?.item

                    // Clicks on disabled items are ignored, and the phone row has no action.
                    if (item != null && item.isEnabled) {
                        when (item) {
                            SettingItemType.USER_PHONE_NUMBER -> {}
                            // Screens opened for a result pass a request code held by the
                            // activity, so the activity can tell on return which screen finished;
                            // name, email and favourite radio each use their own code.
                            SettingItemType.USER_NAME -> activity.startActivityForResult(
                                Intent(activity, NameSettingsActivity::class.java),
                                activity.userNameRequestCode
                            )
                            SettingItemType.USER_EMAIL -> activity.startActivityForResult(
                                Intent(activity, EmailSettingsActivity::class.java),
                                activity.userEmailRequestCode
                            )
                            SettingItemType.FAVORITE_RADIO -> activity.startActivityForResult(
                                Intent(activity, RadiosSettingsActivity::class.java),
                                activity.favoriteRadioRequestCode
                            )
                            // The password screen uses pendingRequestCode rather than a code named
                            // for passwords, so any result handling for it is keyed on that field.
                            SettingItemType.USER_PASSWORD -> activity.startActivityForResult(
                                Intent(activity, PasswordSettingsActivity::class.java),
                                activity.pendingRequestCode
                            )
                            // From here on, screens are opened with plain startActivity, so black
                            // list, language, notifications, theme and special abilities return no
                            // result to this activity.
                            SettingItemType.BLACK_LIST -> activity.startActivity(
                                Intent(
                                    activity,
                                    BlackListActivity::class.java
                                )
                            )
                            SettingItemType.APP_LANGUAGE -> activity.startActivity(
                                Intent(
                                    activity,
                                    LanguageSettingsActivity::class.java
                                )
                            )
                            SettingItemType.APP_NOTIFICATIONS -> activity.startActivity(
                                Intent(
                                    activity,
                                    NotificationSettingsActivity::class.java
                                )
                            )
                            SettingItemType.APP_THEME -> activity.startActivity(
                                Intent(
                                    activity,
                                    ThemeSettingsActivity::class.java
                                )
                            )
                            SettingItemType.APP_SPECIAL_ABILITIES -> activity.startActivity(
                                Intent(
                                    activity,
                                    SpecialAbilitiesSettingsActivity::class.java
                                )
                            )
                            SettingItemType.REMOVE_ACCOUNT -> {
                                // The confirmation dialog is built once and reused
                                if (activity.disposable == null) {
                                    // Because the built dialog is stored on the activity, its
                                    // texts and button listeners are fixed at the first tap; later
                                    // taps only show the stored dialog again.
                                    val builder = DialogBuilder(AppAlertDialog(activity), 4)
                                    builder.messageFromResource(2131887768)
                                    builder.setHintFromResource(2131887767)
                                    // Only the negative button gets a listener, kind 6 of
                                    // ActionRunner bound to this activity.
                                    builder.negativeButton(2131886203, ActionRunner(activity, 6))
                                    builder.positiveButton(2131886176, null)
                                    activity.disposable = builder.buildDialog()
                                }
                                // show runs on every tap, whether the dialog was just built or
                                // already stored.
                                activity.disposable?.show()
                            }
                        }
                    }
                    // The click branch has no result to return, so it yields Unit, as kind 28
                    // does.
                    Unit
                }
                4 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as AuctionStatusMapper

                    // Kinds 4, 5, 7, 8 and 9 are identical, down to the name and signature the
                    // companion reports for them, so instances of these kinds differ only in the
                    // kind value.
                    return mapper.parseResponse3(response)

                }
                5 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as AuctionStatusMapper

                    return mapper.parseResponse3(response)

                }
                6 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as AuctionStatusMapper

                    if (response is SuccessResponse) {
                        val jsonObject = response.body as JSONObject?
                        if (jsonObject != null) {
                            // Orders are added in array order and sorted after the loop, so the
                            // returned list need not follow the server's order once two or more
                            // orders survive.
                            val orders = ArrayList<AuctionOrder>()
                            // A parsing error drops only the order it occurs in
                            try {
                                // A missing or non-array "array" value yields null and an empty
                                // order list; status and error are still read from the body below.
                                val ordersArray = jsonObject.optJSONArray("array")
                                if (ordersArray != null) {
                                    for (i in 0 until ordersArray.length()) {
                                        try {
                                        val order = ordersArray.getJSONObject(i)
                                        // Only an exact 1 marks the order as VIP; a missing key
                                        // reads as 0 and so gives false.
                                        val isVip = order.optInt("v_by_cl", 0) == 1
                                        val statusCode = order.optInt("status")
                                        // Takes the first AuctionState whose code equals the
                                        // status value; a code that matches no state falls back to
                                        // ACCEPTED instead of failing the order.
                                        val state =
                                            AuctionState.values()
                                                .firstOrNull { it.code == statusCode }
                                                ?: AuctionState.ACCEPTED
                                        val id = order.optString("_id")
                                        val city: Int = order.optInt("city")
                                        // The city's service comes from the regions interactor's
                                        // cache, keyed by the raw city id. That same id is also
                                        // stored on the order, passed to each driver profile and
                                        // used to pick the timezone below.
                                        val auctionCity = mapper.regionsInteractor.getCachedService(city)
                                        val addressList = ArrayList<AddressEntity>()
                                        // The raw ttl is kept here and clamped further down, where
                                        // negative values become a waiting time of 0.
                                        val deleteStatus = order.optInt("ttl", 0)
                                        val price = order.optInt("price")
                                        val autoType = order.optInt("type_auto")
                                        // In these three states, the driver loop below keeps
                                        // offers whose price is zero or negative; in every other
                                        // state such offers are skipped.
                                        val noResult = state == AuctionState.PROCESS_PAYMENT
                                                || state == AuctionState.ORDERING
                                                || state == AuctionState.SUCCESS
                                        // "addresses" is optional, but when present it must be an
                                        // array of objects. getJSONArray and getJSONObject throw
                                        // otherwise, and the per-order catch then drops the whole
                                        // order.
                                        if (order.has("addresses")) {
                                            val addressJsonArray = order.getJSONArray("addresses")
                                            for (j in 0 until addressJsonArray.length()) {
                                                val addressJson =
                                                    addressJsonArray.getJSONObject(j)
                                                val x: Double =
                                                    addressJson.optDouble("x", 0.0)
                                                val y: Double =
                                                    addressJson.optDouble("y", 0.0)
                                                // Points with either coordinate exactly 0.0,
                                                // including missing ones, are left out. For example,
                                                // x 55.75 with no y reads y as 0.0, so that address
                                                // is skipped. If every address is skipped, the order
                                                // itself is skipped further down because it has no
                                                // origin.
                                                if (x != 0.0 && y != 0.0) {
                                                    // The free-text address in "a" is parsed for street
                                                    // and city, and that city is used only when "a_city"
                                                    // is empty.
                                                    val parseAddress =
                                                        AddressParser.parseAddress(addressJson.optString("a"))

                                                    val aCity = addressJson.optString("a_city")

                                                    val aHouse = addressJson.optString("a_house")
                                                    val aPadding =
                                                        addressJson.optString("a_p")
                                                    val aNote = addressJson.optString("a_note")

                                                    val parsedFullAddress =
                                                        GeoPoint2(x, y)

                                                    val addressType =
                                                        AddressType.ADDRESS

                                                    // The street is cast to a non-null String, so a
                                                    // parse result without a street throws, and the
                                                    // per-order catch drops the order.
                                                    val aStreet = parseAddress.street as String
                                                    // Only the street, house, the "a_p" value and the
                                                    // city are filled in; the remaining text fields are
                                                    // passed empty.
                                                    val addressDetails =
                                                        AddressDetails(
                                                            "",
                                                            aStreet,
                                                            aHouse ?: "",
                                                            aPadding ?: "",
                                                            "",
                                                            "",
                                                            if (aCity.isNullOrEmpty()) parseAddress.city as String
                                                            else aCity
                                                        )

                                                    // Every address built here is tagged with source
                                                    // LAST_ADDRESS, zero distance, rate 0 and no item or
                                                    // user link; only the location, details and the
                                                    // "a_note" note vary between addresses.
                                                    addressList.add(
                                                        AddressEntity(
                                                            distKm = 0.0,
                                                            location = parsedFullAddress,
                                                            itemType = addressType,
                                                            itemSubType = "",
                                                            details = addressDetails,
                                                            dopDetails = null,
                                                            itemId = null,
                                                            user = null,
                                                            idType = null,
                                                            rate = 0,
                                                            dbZone = null,
                                                            source = AddressSource.LAST_ADDRESS,
                                                            note = aNote
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                        // "drivers" is optional; when present it must be an array,
                                        // otherwise getJSONArray throws and the order is dropped.
                                        val drivers = if (order.has("drivers")) {
                                            order.getJSONArray("drivers")
                                        } else {
                                            null
                                        }
                                        val responses = ArrayList<AuctionOfferEntity>()
                                        // Expired orders and orders cancelled by the client get no
                                        // offers, even when the server lists drivers for them.
                                        if (drivers != null && state != AuctionState.EXPIRED && state != AuctionState.CANCELED_BY_CLIENT)
                                        {
                                            for (k in 0 until drivers.length()) {
                                                val driverJson =
                                                    drivers.getJSONObject(k)
                                                val driverPrice =
                                                    driverJson.optInt("driver_price", 0)
                                                // Example: a driver price of 0 on an ACCEPTED order
                                                // is skipped, while the same driver on a SUCCESS
                                                // order is kept with price 0. A missing
                                                // "driver_price" counts as 0.
                                                if ((driverPrice <= 0 && !noResult)) continue
                                                val driverId =
                                                    driverJson.optString("id")


                                                val carType =
                                                    driverJson.optInt("auto_type", -1)


                                                // The profile takes the order's city plus the
                                                // driver's name parts, rating (converted to Float, 0
                                                // when absent), rating count and car make, model,
                                                // colour and plate. A missing "auto_type" is passed
                                                // as -1, and the remaining positional values are
                                                // constants for every driver.
                                                val carProfile = DriverProfile(
                                                    driverId,
                                                    0,
                                                    carType,
                                                    city,
                                                    driverJson.optString("name"),
                                                    driverJson.optString("family"),
                                                    driverJson.optString("sec_fam"),
                                                    "",
                                                    driverJson.optDouble("rating", 0.0)
                                                        .toFloat(),
                                                    driverJson.optInt("c_rating", 0),
                                                    false,
                                                    false,
                                                    false,
                                                    false,
                                                    driverJson.optString("auto_marka"),
                                                    driverJson.optString("auto_model"),
                                                    driverJson.optString("auto_color"),
                                                    driverJson.optString("auto_number"),
                                                    false
                                                )
                                                val distance: Int =
                                                    driverJson.optInt("dist", 0)
                                                // Each offer carries the order id rather than the
                                                // driver id, which travels inside the profile.
                                                // Distance defaults to 0 and time to -1 when the
                                                // driver object lacks them.
                                                responses.add(
                                                    AuctionOfferEntity(
                                                        id,
                                                        carProfile,
                                                        driverPrice,
                                                        distance,
                                                        driverJson.optInt("time", -1),
                                                        false
                                                    )
                                                )
                                            }
                                        }

                                        val dateStr =
                                            order.optString("date_add_local")

                                        var dateAdded: Calendar
                                        // The local add date is parsed in the order city's
                                        // timezone. A missing or unparseable date makes
                                        // parseCalendar return null, and the current time is used
                                        // instead of dropping the order.
                                        val formatAsCalendar =
                                            DateFormatter.parseCalendar(
                                                dateStr,
                                                mapper.timezoneProvider.getTimeZoneForCity(city)
                                            )

                                        if (formatAsCalendar == null) {
                                            dateAdded = Calendar.getInstance()
                                        } else {
                                            dateAdded = formatAsCalendar
                                        }

                                        // The payment object is optional: without it, the card id
                                        // is null and the transaction id read below is empty.
                                        val paymentJson = if (order.has("payment")) order.getJSONObject("payment") else null
                                        val typeMoney = order.optInt("type_money")


                                        // A "type_money" code that PaymentType.fromCode does not
                                        // recognise, including a missing one read as 0, maps to
                                        // CASH.
                                        val paymentOptions =
                                            HistoryOrderPayment(
                                                PaymentType.fromCode(typeMoney)
                                                    ?: PaymentType.CASH,
                                                paymentJson?.optString("card_id"),
                                                null
                                            )



                                        // The first kept address is the origin and the rest are
                                        // destinations. With three kept addresses, from is the
                                        // first and to holds the other two; with one, to is empty.
                                        val from =
                                            addressList.firstOrNull()
                                        val to = if (addressList.size > 1) {
                                            addressList.subList(1, addressList.size)
                                        } else {
                                            emptyList()
                                        }
                                        // An order with no kept address is skipped here. continue
                                        // moves to the next array element, after this order's
                                        // address, offer and payment parsing has already run.
                                        if (from == null) continue

                                        // A missing or zero "o_id" becomes null instead of 0.
                                        val accountId =
                                            order.optLong("o_id", 0).takeIf { it != 0L }

                                        val endPrice = order.optInt("end_price")

                                        val basePrice = order.optInt("base_price")

                                        // Example: a ttl of -30 gives a waiting time of 0, while a
                                        // ttl of 120 stays 120.
                                        val waitingTime =
                                            if (deleteStatus < 0) 0 else deleteStatus
                                        val basePayment =
                                            paymentJson?.optString("transaction_id") ?: ""
                                        val countDrivers =
                                            order.optInt("count_drivers")


                                        // Pickup help and option selections are not read from the
                                        // JSON, so every order from this branch gets the NO help
                                        // type and empty option sets.
                                        val pickUpDetails =
                                            DeliveryHelp(0, 0, 0, DriverHelpType.NO)

                                        val auctionOptions =
                                            OptionsSelection(
                                                emptySet(),
                                                emptySet()
                                            )
                                        // All values are passed by position; the trailing null and
                                        // false are the same for every order built here.
                                        val auctionOrder =
                                            AuctionOrderEntity(
                                                id,
                                                city,
                                                auctionCity,
                                                from,
                                                to,
                                                autoType,
                                                paymentOptions,
                                                accountId,
                                                state,
                                                endPrice,
                                                basePrice,
                                                price,
                                                waitingTime,
                                                isVip,
                                                basePayment,
                                                countDrivers,
                                                dateAdded,
                                                responses,
                                                pickUpDetails,
                                                auctionOptions,
                                                null,
                                                false
                                            )
                                        orders.add(auctionOrder)
                                        } catch (e: Throwable) {
                                            // Errors are printed and swallowed, so the caller
                                            // receives only the orders that survived, with no sign
                                            // of which ones were dropped.
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            // Sorting uses KindComparator with kind 5 and runs only when at least
                            // two orders survived.
                            if (orders.isNotEmpty() && orders.size > 1) {
                                orders.sortWith(KindComparator(5))
                            }
                            // Status and error code are read from the body even when some orders
                            // failed to parse, so a caller can get an OK status without those
                            // orders.
                            val status2: ResultStatus =
                                ResponseParser.parseStatus(jsonObject)
                            val errorCode2 : ApiError? =
                                ResponseParser.parseError(mapper, jsonObject)

                            return UserAuctionOrdersResult(
                                status = status2,
                                error = errorCode2,
                                orders = orders
                            )
                        }
                    }
                    // Reached for non-success responses or a null body; like kinds 0 and 1, it
                    // reports no error object.
                    return UserAuctionOrdersResult(
                        status = ResultStatus.ERROR,
                        error = null,
                        orders = emptyList<AuctionOrder>()
                    )

                }
                7 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as AuctionStatusMapper

                    return mapper.parseResponse3(response)

                }
                8 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as AuctionStatusMapper

                    return mapper.parseResponse3(response)

                }
                9 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as AuctionStatusMapper

                    return mapper.parseResponse3(response)

                }
                10 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as AuthResponseParser

                    // Kinds 10 and 11 are identical, both reading auth info, while kind 12 uses
                    // the parser's general parseResponse instead.
                    return parser.parseAuthInfo(response)

                }
                11 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as AuthResponseParser

                    return parser.parseAuthInfo(response)

                }
                12 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as AuthResponseParser

                    return parser.parseResponse(response)

                }
                13 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    if (response is SuccessResponse) {
                        // The body is cast without a null check, so a success response for this
                        // kind must carry a JSON object body; a null body throws here.
                        val jsonObject = response.body as JSONObject
                        val paymentUrl = jsonObject.optString("url")
                        // OK is returned only when the body holds a non-empty "url"; a success
                        // response without one falls through to the ERROR result below.
                        if (paymentUrl.isNotEmpty()) {
                            return LinkStatusResult(
                                status = ResultStatus.OK,
                                error = null,
                                link = paymentUrl
                            )
                        }
                    }
                    // This single ERROR result covers both failed responses and successful bodies
                    // that lack a url; in both cases the error is parsed from the response.
                    return LinkStatusResult(
                        status = ResultStatus.ERROR,
                        error = ResponseParser.parseResponseError(parser, response),
                        link = ""
                    )

                }
                14 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    // Kinds 14, 15, 18, 19, 20 and 22 all pass the response unchanged to
                    // parseTransaction.
                    return parser.parseTransaction(response)

                }
                15 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    return parser.parseTransaction(response)

                }
                16 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    if (response is SuccessResponse) {
                        // Same flow and same non-null body cast as kind 13, but the result type is
                        // LinkResult instead of LinkStatusResult.
                        val paymentUrl = (response.body as JSONObject).optString("url")
                        if (paymentUrl.isNotEmpty()) {
                            return LinkResult(
                                status = ResultStatus.OK,
                                error = null,
                                link = paymentUrl
                            )
                        }
                    }
                    return LinkResult(
                        status = ResultStatus.ERROR,
                        error = ResponseParser.parseResponseError(parser, response),
                        link = ""
                    )

                }
                17 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    // Kinds 17 and 21 differ only in the flag passed to parseCards: false here,
                    // true for kind 21.
                    return parser.parseCards(response,false)

                }
                18 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    return parser.parseTransaction(response)

                }
                19 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    return parser.parseTransaction(response)

                }
                20 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    return parser.parseTransaction(response)

                }
                21 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    return parser.parseCards(response,true)

                }
                22 -> {
                    val response = entity as NetworkResponse

                    val parser=receiver as CardResponseParser

                    return parser.parseTransaction(response)

                }
                23 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as ApiMapper

                    // Kinds 23, 25 and 26 are identical delegations to obtainBaseResponse, and 24
                    // is the only ApiMapper kind parsed inline. The order of branches in this when
                    // does not matter, because each kind is a distinct constant.
                    return mapper.obtainBaseResponse(response)

                }
                26 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as ApiMapper

                    return mapper.obtainBaseResponse(response)

                }
                25 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as ApiMapper

                    return mapper.obtainBaseResponse(response)

                }

                24 -> {
                    val response = entity as NetworkResponse

                    val mapper=receiver as ApiMapper

                    if (response is SuccessResponse) {
                        val jsonObject = response.body as JSONObject?
                        if (jsonObject != null) {
                            val drivers = ArrayList<DriverName>()
                            // A missing "array" value leaves the driver list empty; status and
                            // error are still read from the body.
                            val jsonDrivers = jsonObject.optJSONArray("array")
                            if (jsonDrivers != null) {
                                for (i in 0 until jsonDrivers.length()) {
                                    // There is no per-element catch here, so an array element that
                                    // is not an object makes getJSONObject throw, and the
                                    // exception leaves invoke.
                                    val driverObject = jsonDrivers.getJSONObject(i)
                                    // Each name part comes from its own short key as it stands,
                                    // and a missing key gives an empty string.
                                    drivers.add(
                                        DriverName(
                                            driverId = driverObject.optString("id"),
                                            firstName = driverObject.optString("n"),
                                            secondName = driverObject.optString("f"),
                                            patronymic = driverObject.optString("s")
                                        )
                                    )
                                }
                            }
                            val status2: ResultStatus = ResponseParser.parseStatus(jsonObject)
                            val errorCode2 : ApiError? =
                                ResponseParser.parseError(mapper, jsonObject)

                            // enabled is true only when "en" is exactly 1; the failure result
                            // below always reports false.
                            return DriversStatusItem(
                                error = errorCode2,
                                status = status2,
                                drivers = drivers ,
                                enabled = jsonObject.optInt("en", 0) == 1
                            )
                        }
                    }
                    return DriversStatusItem(
                        error = ResponseParser.parseResponseError(mapper,
                            response
                        ),
                        status = ResultStatus.ERROR,
                        drivers = emptyList<DriverName>(),
                        enabled = false
                    )

                }
                27 -> {
                    // Handled in mapBusinessCards2, which casts the receiver to ResponseParser
                    // rather than to a mapper.
                    return mapBusinessCards2(entity)
                }
                28 -> {
                    val menuItem = entity as MenuItemModel

                    val viewModel=receiver as CancelOrderViewModel

                    // A selected item sends an event to show the reason dialog and does not cancel
                    // yet. Any other item cancels at once, passing its item id and an empty
                    // string.
                    if (menuItem.selected) {
                        viewModel.sendEvent(ShowReasonDialogEvent)
                    } else {
                        viewModel.cancelOrder(menuItem.itemId, "")
                    }
                    Unit
                }
                else -> {
                    // Kind 29, and any kind outside 0 to 28, lands here, so the receiver for those
                    // kinds must be an EmptyActivityHost.
                    val response = entity as NetworkResponse

                    val host=receiver as EmptyActivityHost

                    if (response is SuccessResponse) {
                        val jsonObject = response.body as JSONObject?
                        if (jsonObject != null) {
                            val zones = ArrayList<Zone>()
                            // Zones come from the "response" key. When it is absent or empty, the
                            // list stays empty while status and error are still read.
                            val zoneArray = jsonObject.optJSONArray("response")
                            // Each zone is parsed inside its own try, so one bad entry is dropped
                            // and the rest are kept. The orders branch does the same.
                            if (zoneArray != null && zoneArray.length() > 0) {
                                for (i in 0 until zoneArray.length()) {
                                    try {
                                        // An empty "lang" object makes keys().next() throw, so
                                        // that zone is dropped by the catch; a missing "lang" only
                                        // leaves the zone's texts empty.
                                        val zone = zoneArray.getJSONObject(i)
                                        // Localized data is taken from the first language present
                                        val localized = zone.optJSONObject("lang")
                                            ?.let { it.optJSONObject(it.keys().next()) }
                                        val lat = zone.optDouble("lat")
                                        val lon = zone.optDouble("lng")
                                        // optDouble returns NaN for a missing or non-numeric
                                        // value, so a zone gets a point only when both lat and lng
                                        // are present. Example: lat 55.7 with no lng gives a point
                                        // of null, but the zone is still kept.
                                        val point = if (!lat.isNaN() && !lon.isNaN()) {
                                            GeoPoint2(lat, lon)
                                        } else {
                                            null
                                        }
                                        zones.add(
                                            Zone(
                                                name = localized?.optString("name") ?: "",
                                                parent = localized?.optString("parent") ?: "",
                                                info = localized?.optString("info") ?: "",
                                                code = zone.optString("zone"),
                                                point = point
                                            )
                                        )
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            // Status and error are read after the loop from the whole body, so
                            // dropped zones do not affect them.
                            return ZonesResponse(
                                status = ResponseParser.parseStatus(jsonObject),
                                errorCode = ResponseParser.parseError(host, jsonObject),
                                zones = zones
                            )
                        }
                    }
                    // Failure path for non-success responses or a null body; the error is parsed
                    // from the response together with the host.
                    return ZonesResponse(
                        status = ResultStatus.ERROR,
                        errorCode = ResponseParser.parseResponseError(host, response),
                        zones = emptyList<Zone>()
                    )

                }
            }
    }

        /**
         * Maps the business-card list for kind 27. Cards whose "type_card" matches no CompanyCardType
         * code are skipped, and a missing "type_card" is read as 2.
         */
        private fun mapBusinessCards2(response: Any?): Any? {
        val response = response as NetworkResponse
        // The receiver is cast before the response is checked, so a receiver of the wrong type
        // fails even for a failure response.
        val parser=receiver as ResponseParser
        if (response is SuccessResponse) {
            val jsonObject = response.body as JSONObject?
            if (jsonObject != null) {
                val cards = ArrayList<Card>()
                val jsonCards = jsonObject.optJSONArray("cards")
                if (jsonCards != null) {
                    val length = jsonCards.length()
                    for (i in 0 until length) {
                        // There is no per-card catch, so an element that is not an object makes
                        // getJSONObject throw, and the exception leaves the method.
                        val jsonCard = jsonCards.getJSONObject(i)
                        val typeCode = jsonCard.optInt("type_card", 2)
                        val cardType =
                            CompanyCardType.values()
                                .firstOrNull { it.code == typeCode }
                        if (cardType != null) {
                            val allowedCitiesSet = HashSet<Int>()
                            val allowedCities =
                                jsonCard.optString("allowed_cities", "")
                            // Example: "12,,x,40" splits into four tokens; the empty token and "x"
                            // give null, so the set becomes {12, 40}. A missing key gives one
                            // empty token and an empty set.
                            for (city in allowedCities.split(",")) {
                                val cityToInt = city.takeIf { it.isNotEmpty() }?.toIntOrNull()
                                if (cityToInt != null) {
                                    allowedCitiesSet.add(cityToInt)
                                }
                            }

                            // Vehicle types use the same comma splitting, but each token is passed
                            // to ServiceType.fromCode as text, without number parsing.
                            val allowedVehicleTypes = HashSet<ServiceType>()
                            // Entries that name no known service are skipped.
                            jsonCard.optString("allowed_cities_types", "").split(",").forEach {
                                ServiceType.fromCode(it)?.let(allowedVehicleTypes::add)
                            }


                            // A missing lower bound becomes -1. The upper bound falls back to
                            // "card_discount" and then to 0. Example: no "card_discount_to" and a
                            // "card_discount" of 15 gives -1 and 15.
                            val discountFrom =
                                jsonCard.optInt("card_discount_from", -1)
                            val discountTo = jsonCard.optInt(
                                "card_discount_to",
                                jsonCard.optInt("card_discount")
                            )

                            // Without a "spec_tariff" object, the tariff is null. Inside it,
                            // optDouble gives NaN for any missing rate, optInt gives 0 for a
                            // missing "ta", and "fixed" defaults to the string "-1".
                            val paymentType =
                                jsonCard.optJSONObject("spec_tariff")?.let {
                                    CardTariff(
                                        ta = it.optInt("ta"),
                                        freeWaitMin = it.optDouble("free_wait_min"),
                                        pMinWait = it.optDouble("p_min_wait"),
                                        pKm = it.optDouble("p_km"),
                                        pMin = it.optDouble("p_min"),
                                        pMinimum = it.optDouble("p_minimum"),
                                        fixed = it.optString("fixed", "-1"),
                                        kmMin = it.optDouble("km_min"),
                                        minMin = it.optDouble("min_min")
                                    )
                                }
                            val companyOverdraft = jsonCard.optInt("company_overdraft", 0)
                            // A negative overdraft is clamped to zero: -500 becomes 0, while 300
                            // stays 300.
                            val max = Math.max(companyOverdraft, 0)

                            val companyBalanceStr = jsonCard.optString("company_balance")

                            // Any balance text containing "unlimited" marks the card unlimited and
                            // stores Int.MAX_VALUE. Otherwise only whole-number text parses:
                            // "1500" gives 1500, while "12.5" or an empty value gives 0.
                            val unlimitedBalance = companyBalanceStr.contains("unlimited")
                            val companyBalance =
                                if (unlimitedBalance) Int.MAX_VALUE else companyBalanceStr.toIntOrNull() ?: 0

                            // deleteWarning is true for any non-zero value, while onlyFixedPrice
                            // needs exactly 1; "card_opt" is read as a Long and defaults to 0.
                            val card = Card(
                                cardId = jsonCard.optString("card_id"),
                                type = cardType,
                                cardName = jsonCard.optString("card_name"),
                                companyName = jsonCard.optString("company_name"),
                                companyId = jsonCard.optString("company_id"),
                                companyInn = jsonCard.optString("company_inn"),
                                companyCity = jsonCard.optInt("company_city"),
                                companyBalance = companyBalance,
                                unlimitedBalance = unlimitedBalance,
                                companyOverdraft = max,
                                discountFrom = discountFrom,
                                discountTo = discountTo,
                                upperPricePercent = jsonCard.optDouble("upper_price_percent", 0.0)
                                    .toFloat(),
                                cardWord = jsonCard.optString("card_word"),
                                deleteWarning = jsonCard.optInt("delete_warning") != 0,
                                notUseZones = jsonCard.optString("not_use_zones"),
                                onlyFixedPrice = jsonCard.optInt(
                                    "only_fixed_price",
                                    0
                                ) == 1,
                                opt = jsonCard.optLong("card_opt"),
                                allowedCitiesVehicleTypes = allowedVehicleTypes,
                                allowedCities = allowedCitiesSet,
                                tariff = paymentType
                            )

                            cards.add(card)
                        }
                    }
                }
                // The error comes from parseResult with the BUSINESS_CARD entity type, not from
                // parseError as in the other branches that parse a body.
                val status: ResultStatus = ResponseParser.parseStatus(jsonObject)
                val errorCode: ApiError? =
                    ResponseParser.parseResult(jsonObject, EntityType.BUSINESS_CARD)

                return DataResult(
                    status = status,
                    error = errorCode,
                    data = cards
                )
            }
        }
        // Failure path for non-success responses or a null body, with the error parsed from the
        // response using the receiver.
        return DataResult(
            status = ResultStatus.ERROR,
            error = ResponseParser.parseResponseError(parser, response),
            data = emptyList<Card>()
        )
    }

    /**
     * Lookup tables used only by the secondary constructor. For one kind, the three functions give
     * the owner class, the name and the JVM signature handed to the function-reference base class.
     * They must stay in step with each other and with the receiver type that invoke expects for
     * that kind.
     */
    companion object {
        /**
         * Kinds without an entry, including 0, 3 and 28, report ClientInteractorMapper as owner.
         */
        private fun ownerOf(kind: Int): Class<*> = when (kind) {
            1, 2 -> ClientInteractorMapper::class.java
            4, 5, 6, 7, 8, 9 -> AuctionStatusMapper::class.java
            10, 11, 12 -> AuthResponseParser::class.java
            13, 14, 15, 16, 17, 18, 19, 20, 21, 22 -> CardResponseParser::class.java
            23, 24, 25, 26 -> ApiMapper::class.java
            27 -> ResponseParser::class.java
            29 -> EmptyActivityHost::class.java
            else -> ClientInteractorMapper::class.java
        }

        /**
         * Several kinds share a name; for example, 4, 5, 7, 8 and 9 all report
         * mapAuctionApiResponse. Kinds without an entry, including 0, 3 and 28, report
         * mapCancelToOrdering.
         */
        private fun nameOf(kind: Int): String = when (kind) {
            1 -> "mapAddConsultation"
            2, 12, 23, 25, 26 -> "obtainBaseResponse"
            4, 5, 7, 8, 9 -> "mapAuctionApiResponse"
            6 -> "mapOrders"
            10, 11 -> "parseGetUserCode"
            13 -> "mapAddBankCard"
            14, 15, 18, 19, 20, 22 -> "mapBlockAmount"
            16 -> "mapRefillAccountLink"
            17 -> "mapBankCards"
            21 -> "mapSberBankCards"
            24 -> "mapBlackList"
            27 -> "mapBusinessCards"
            29 -> "map"
            else -> "mapCancelToOrdering"
        }

        /**
         * Each signature is a JVM method descriptor whose leading name repeats what nameOf gives
         * for the same kind, so changing one without the other makes them disagree.
         */
        private fun signatureOf(kind: Int): String = when (kind) {
            1 -> "mapAddConsultation(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/AddConsultationResponse;"
            2, 12, 23, 25, 26 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiResponse;"
            4, 5, 7, 8, 9 -> "mapAuctionApiResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/auction/domain/entity/AuctionApiResponse;"
            6 -> "mapOrders(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/auction/domain/entity/AuctionOrders;"
            10, 11 -> "parseGetUserCode(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/auth/domain/response/GetUserCodeResponse;"
            13 -> "mapAddBankCard(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/BindBankCardByFormResponse;"
            14, 15, 18, 19, 20, 22 -> "mapBlockAmount(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/BlockAmountResponse;"
            16 -> "mapRefillAccountLink(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/RefillAccountLinkResponse;"
            17 -> "mapBankCards(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/BankCardsInternalResponse;"
            21 -> "mapSberBankCards(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/BankCardsInternalResponse;"
            24 -> "mapBlackList(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/client/domain/entity/response/BlackListResponse;"
            27 -> "mapBusinessCards(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiObjectResponse;"
            29 -> "map(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/address/search/domain/response/CityZonesResponse;"
            else -> "mapCancelToOrdering(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/CancelToOrderingResponse;"
        }
    }
}
