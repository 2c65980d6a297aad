/*
 * Turns network responses into typed result objects, and in some cases forwards a value to a
 * logger or a presenter, through one callable whose behavior is fixed by an integer kind. Each
 * instance binds a receiver object and a kind when it is built, and invoke casts that receiver to
 * the class the kind expects before running the matching branch, so a mismatched receiver or
 * argument throws ClassCastException. Most branches share one shape: take the JSON body of a
 * SuccessResponse, parse its arrays into entities, then pair them with a status and error read
 * from the same body; without a body they return an error result with empty data. The companion
 * tables give the owner class, method name and descriptor that the base reference class holds for
 * each kind.
 */
package unnamed

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.SparseIntArray

import java.util.Calendar

import kotlin.jvm.internal.FunctionReferenceImpl

import org.json.JSONArray
import org.json.JSONObject

import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestPresenter

/**
 * Bound function reference that forwards its argument to the receiver's mapping method
 * selected by [kind].
 */
class ResponseMapper : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * Selects the branch that invoke runs and is set once in a constructor. The first constructor
     * always stores 20, the second stores whatever its caller passes, and a value that invoke does
     * not list falls to its else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Takes the full reflective metadata from its caller instead of the companion tables, and
     * always yields kind 20, whatever arity, name or signature is passed.
     */
    constructor(
        arity: Int,
        boundReceiver: Any?,
        owner: Class<*>?,
        name: String?,
        signature: String?,
        flags: Int
    ) : super(arity, boundReceiver, owner, name, signature, flags) {
        // Kind 20 has no entry in the companion tables, so this constructor is where its metadata
        // comes from.
        kind = 20
    }

    /**
     * Builds a one-argument reference whose owner, name and descriptor come from the companion
     * tables for kind, with flags 0. Example: kind 11 gives owner ChatMapper and name mapMessages,
     * and invoke will then cast the receiver to ChatMapper.
     */
    constructor(boundReceiver: Any?, kind: Int) :
        super(1, boundReceiver, ownerOf(kind), nameOf(kind), signatureOf(kind), 0) {
        this.kind = kind
    }

    /**
     * Used by kind 27. Parses the active list under ao and the past list under orders with the
     * receiver's parseOrder, skipping entries that are not objects and orders it returns as null.
     * Both lists are merged with active orders first and the union is sorted. Status 1 or 2 counts
     * as success, with 2 also signalling that more pages exist; any other status marks an error
     * while the parsed orders are still returned.
     */
    private fun mapHistoryOrders(obj: Any?): Any {
        val response = obj as BaseResponse
        val parser = this.receiver as OrderResponseParser
        // The body is null unless the response is a SuccessResponse; a non-null body of a type
        // other than JSONObject fails this cast instead of taking the error path below.
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val orders = ArrayList<TgfOrder>()
            val activeOrders = ArrayList<TgfOrder>()
            val activeArray = body.optJSONArray("ao")
            if (activeArray != null) {
                val length = activeArray.length()
                for (i in 0 until length) {
                    val item = activeArray.optJSONObject(i)
                    if (item != null) {
                        val order = parser.parseOrder(item)
                        if (order != null) {
                            activeOrders.add(order)
                        }
                    }
                }
            }
            val pastOrders = ArrayList<TgfOrder>()
            val pastArray = body.optJSONArray("orders")
            if (pastArray != null) {
                val length = pastArray.length()
                for (i in 0 until length) {
                    val item = pastArray.optJSONObject(i)
                    if (item != null) {
                        val order = parser.parseOrder(item)
                        if (order != null) {
                            pastOrders.add(order)
                        }
                    }
                }
            }
            orders.addAll(activeOrders)
            orders.addAll(pastOrders)
            // sortWith is stable, so orders the comparator ranks as equal keep the active entries
            // ahead of the past ones, as they were added just above.
            orders.sortWith(SortKeyComparator())
            // A missing status defaults to 1, so a body without this key counts as OK with no
            // further pages. Example: status 2 gives OK with hasMore true, while status 5 gives
            // ERROR with hasMore false.
            val statusCode = body.optInt("status", 1)
            val status = if (statusCode != 1 && statusCode != 2) ResultStatus.ERROR else ResultStatus.OK
            val error = ResponseParser.errorFromJson(parser, body, null, false, 6)
            val hasMore = statusCode == 2
            // The count is returned as the server reports it, not derived from the parsed list, so
            // it can differ from the number of orders when entries are skipped.
            val count = body.optInt("cnt")
            body.optInt("cnt_opened")
            val hash = body.optString("hash")
            return OrdersResult(status, error, hasMore, count, orders, hash)
        }
        // Without a body the error comes from the response itself, and the result carries no
        // orders and a zero count.
        return OrdersResult(
            ResultStatus.ERROR,
            ResponseParser.errorFromResponse(parser, response),
            false,
            0,
            emptyList<TgfOrder>(),
            ""
        )
    }

    /**
     * Dispatches on kind. Each branch casts the bound receiver to the type that kind's owner table
     * names and casts obj to the argument it expects, so a wrong receiver or argument throws
     * ClassCastException. Branches that map a response body return a typed result; kinds 9, 10 and
     * 20 act only for their side effect and return Unit.
     */
    override fun invoke(obj: Any?): Any? {
        when (this.kind) {
            // Forwarding kinds do no local parsing and hand the response straight to the
            // receiver's obtainBaseResponse.
            0 -> return (this.receiver as UserResponseParser).obtainBaseResponse(obj as BaseResponse)
            1 -> {
                val response = obj as BaseResponse
                val handler = this.receiver as UserResponseParser
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val stations = ArrayList<RadioStation>()
                    val array = body.optJSONArray("array")
                    if (array != null) {
                        // Walks the array by index through an iterator from StringFormatter. Each
                        // element must be a JSONObject, since getJSONObject throws otherwise,
                        // unlike the optJSONObject checks used for orders.
                        val iterator = StringFormatter.indexIterator(array, 0)
                        while (iterator.hasNext()) {
                            val item = array.getJSONObject((iterator as IntIterator).nextInt())
                            val id = item.optString("id")
                            val name = StringFormatter.optStringChecked(id, "optString(...)", item, "name", "optString(...)")
                            val frequency = item.optString("freq")
                            // No station is filtered out: every element of the array yields
                            // exactly one entry, even when its keys are missing.
                            stations.add(RadioStation(id, name, frequency))
                        }
                    }
                    // Status and error come from the same body as the data, so a body reporting
                    // failure still returns whatever stations it listed.
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(handler, body, null, false, 6)
                    return StationsResult(status, error, stations)
                }
                // A non-success response has no body, so the error is taken from the response and
                // the station list is empty.
                return StationsResult(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(handler, response),
                    emptyList<RadioStation>()
                )
            }
            2, 3, 4, 5, 6 -> return (this.receiver as UserResponseParser).obtainBaseResponse(obj as BaseResponse)
            7 -> {
                val response = obj as BaseResponse
                // Kind 7 reads no payload from the body; the result holds only the status and the
                // error.
                val config = this.receiver as AutopilotCityConfig
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(config, body, null, false, 6)
                    return OrderChangeResult(status, error)
                }
                // Only a DownloadFailure carries an error here; for any other non-success response
                // failure is null, and NetworkErrorResult receives that null.
                val failure = (response as? DownloadFailure)?.error
                return OrderChangeResult(ResultStatus.ERROR, NetworkErrorResult(failure))
            }
            8 -> {
                val response = obj as BaseResponse
                val cryptoMapper = this.receiver as CryptoMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    // Flattens groups of a path with several values: each non-empty value under v
                    // becomes its own EndpointQuery paired with the item's path. Example: an item
                    // with path a and values x and y yields two entries sharing the path /a. Items
                    // without a v array add nothing.
                    val endpoints = ArrayList<EndpointQuery>()
                    val array = body.optJSONArray("array")
                    if (array != null) {
                        val length = array.length()
                        for (i in 0 until length) {
                            val item = array.getJSONObject(i)
                            val path = item.optString("p")
                            val values = item.optJSONArray("v")
                            if (values != null) {
                                val valuesLength = values.length()
                                for (j in 0 until valuesLength) {
                                    val value = values.getString(j)
                                    if (value.length > 0) {
                                        // Paths are stored with a leading slash
                                        val normalizedPath = if (!path.startsWith("/")) {
                                            StringFormatter.concat("/", path)
                                        } else {
                                            path
                                        }
                                        endpoints.add(EndpointQuery(value, normalizedPath))
                                    }
                                }
                            }
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(cryptoMapper, body, null, false, 6)
                    // The key text is read from field B, and key_ttl defaults to 0 when absent,
                    // which is also the TTL on the error path.
                    val key = body.optString("B")
                    val keyId = StringFormatter.optStringChecked(key, "optString(...)", body, "key_id", "optString(...)")
                    val keyTtl = body.optLong("key_ttl")
                    // Endpoints are returned in array order, value order within each item.
                    return KeyedEndPointsState(status, error, key, keyId, keyTtl, endpoints)
                }
                return KeyedEndPointsState(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(cryptoMapper, response),
                    "",
                    "",
                    0L,
                    emptyList<EndpointQuery>()
                )
            }
            9, 10 -> {
                (this.receiver as CompositeLogTree).logError(obj as Throwable)
                // Kinds 9 and 10 run the same logging call and expect a Throwable argument;
                // returning Unit matches the void descriptor given for them in signatureOf.
                return Unit
            }
            11 -> {
                val response = obj as BaseResponse
                val mapper = this.receiver as ChatMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    // Holds a mix of IncomingEvent and Outgoing items, hence the Any element type;
                    // the server's array order is kept.
                    val messages = ArrayList<Any>()
                    val array = body.optJSONArray("d")
                    if (array != null) {
                        val length = array.length()
                        for (i in 0 until length) {
                            val item = array.getJSONObject(i)
                            val id = item.optLong("i")
                            val data = item.optString("d")
                            // Type 1 is read as an image and type 2 as a location; every other
                            // type, including a missing one that optInt reads as 0, is treated as
                            // plain text.
                            val type = item.optInt("t")
                            var calendar: Calendar
                            // Any exception while parsing, or a null parse result, falls back to
                            // the current time in the device's default zone, so a bad date never
                            // drops the message.
                            try {
                                val dateFormatter = mapper.dateFormat
                                val dateText = item.optString("dt")
                                // The date text is interpreted in the city time zone supplied by
                                // the mapper's provider rather than in the device zone.
                                calendar = dateFormatter.parseCalendar(dateText, mapper.timezoneProvider.getCityTimeZone())
                                    ?: Calendar.getInstance()
                            } catch (e: Exception) {
                                calendar = Calendar.getInstance()
                            }
                            // Direction depends only on whether the ic key exists, not on its
                            // value, so ic set to false still counts as incoming. Every outgoing
                            // message built here is marked SENT.
                            val incoming = item.has("ic")
                            if (type != 1) {
                                if (type != 2) {
                                    if (incoming) {
                                        messages.add(IncomingEvent(id, calendar, TranslatedText(data)))
                                    } else {
                                        messages.add(Outgoing(id, calendar, MessageResult.SENT, TranslatedText(data)))
                                    }
                                } else {
                                    // Location messages carry "latitude,longitude"
                                    val parts = data.split(",")
                                    // Example: 55.75,37.61 gives latitude 55.75 and longitude
                                    // 37.61, and any parts after the second are ignored. Text with
                                    // fewer than two numeric parts, such as 55.75 alone, fails the
                                    // check below and is kept as a text message holding the raw
                                    // data.
                                    val latitude = parts.getOrNull(0)?.toDoubleOrNull()
                                    val longitude = parts.getOrNull(1)?.toDoubleOrNull()
                                    if (latitude != null && longitude != null) {
                                        if (incoming) {
                                            val point = GeoPoint2(latitude, longitude)
                                            messages.add(IncomingEvent(id, calendar, LinkContent(point)))
                                        } else {
                                            val point = GeoPoint2(latitude, longitude)
                                            messages.add(Outgoing(id, calendar, MessageResult.SENT, LinkContent(point)))
                                        }
                                    } else if (incoming) {
                                        messages.add(IncomingEvent(id, calendar, TranslatedText(data)))
                                    } else {
                                        messages.add(Outgoing(id, calendar, MessageResult.SENT, TranslatedText(data)))
                                    }
                                }
                            } else {
                                // Image messages carry a Base64 (NO_WRAP) encoded bitmap
                                val bytes = Base64.decode(data, 2)
                                // The whole decoded buffer is handed to BitmapFactory, and every
                                // image built from a message gets null as the second argument of
                                // BitmapFileKey.
                                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                if (incoming) {
                                    messages.add(IncomingEvent(id, calendar, BitmapFileKey(bitmap, null)))
                                } else {
                                    messages.add(Outgoing(id, calendar, MessageResult.SENT, BitmapFileKey(bitmap, null)))
                                }
                            }
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(mapper, body, null, false, 6)
                    // Status and error are read after the messages, from the same body, so a
                    // failing status still returns the parsed messages.
                    return MessagesResult(status, error, messages)
                }
                return MessagesResult(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(mapper, response),
                    emptyList<Any>()
                )
            }
            12 -> {
                val response = obj as BaseResponse
                val mapper = this.receiver as ChatMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(mapper, body, null, false, 6)
                    // mid and mid_old each default to 0 when absent, which matches the values used
                    // on the error path below.
                    val messageId = body.optLong("mid")
                    val oldMessageId = body.optLong("mid_old")
                    return TimedStatus(status, error, messageId, oldMessageId)
                }
                return TimedStatus(ResultStatus.ERROR, ResponseParser.errorFromResponse(mapper, response), 0L, 0L)
            }
            // Kind 13 forwards to the chat mapper's own obtainBaseResponse without parsing.
            13 -> return (this.receiver as ChatMapper).obtainBaseResponse(obj as BaseResponse)
            14 -> {
                val response = obj as BaseResponse
                val mapper = this.receiver as ChatMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    // A set, so repeated ids collapse: an array of 5, 5 and 7 gives the ids 5 and
                    // 7. getLong throws on an entry that cannot be read as a number.
                    val uploaded = HashSet<Long>()
                    val array = body.optJSONArray("uploaded_file")
                    if (array != null) {
                        val length = array.length()
                        for (i in 0 until length) {
                            uploaded.add(array.getLong(i))
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(mapper, body, null, false, 6)
                    return UploadedIdsState(status, error, uploaded)
                }
                return UploadedIdsState(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(mapper, response),
                    emptySet<Long>()
                )
            }
            15 -> {
                val response = obj as BaseResponse
                val driverMapper = this.receiver as DriverInfoMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val driverInfo = body.optJSONObject("driver_info")
                    // Without driver_info there is no profile: the branch returns ERROR with a
                    // null profile even for a successful response, taking its error from
                    // errorFromResponse rather than from the body.
                    if (driverInfo == null) {
                        return StatusResultA(
                            ResultStatus.ERROR,
                            ResponseParser.errorFromResponse(driverMapper, response),
                            null
                        )
                    }
                    // Car details come from "auto_info" when present, otherwise from the driver info
                    val carSource = body.optJSONObject("auto_info") ?: driverInfo
                    var color = carSource.optString("auto_color")
                    val marka = StringFormatter.optStringChecked(color, "optString(...)", carSource, "auto_marka", "optString(...)")
                    val model = carSource.optString("auto_model")
                    val number = StringFormatter.optStringChecked(model, "optString(...)", carSource, "auto_number", "optString(...)")
                    // Wi-Fi and the flags read below are true only for the exact value 1; 0, a
                    // missing key or any other number gives false.
                    val wifi = carSource.optInt("auto_wifi", 0) == 1
                    val autoTypeId = carSource.optInt("type_auto_id", 0)
                    // Only the part before the first vertical bar is kept: Red|Blue becomes Red,
                    // and a color without a bar is left unchanged.
                    if (color.contains("|")) {
                        color = color.substring(0, color.indexOf("|"))
                    }
                    val driverId = driverInfo.optString("driver_id")
                    val driverType = driverInfo.optInt("type_driver", 0)
                    // auto_city wins; driver_city is read only as its fallback, and -1 results
                    // when neither key exists.
                    val city = driverInfo.optInt("auto_city", driverInfo.optInt("driver_city", -1))
                    val name = driverInfo.optString("driver_name")
                    val family = StringFormatter.optStringChecked(name, "optString(...)", driverInfo, "driver_family", "optString(...)")
                    val secondFamily = driverInfo.optString("driver_sec_fam")
                    val hobby = StringFormatter.optStringChecked(secondFamily, "optString(...)", driverInfo, "driver_hobby", "optString(...)")
                    // The rating arrives as text and is parsed to a float: 4.85 becomes 4.85f,
                    // while a missing key defaults to 0 and unparsable text also ends at 0.
                    val ratingText = driverInfo.optString("driver_rating", "0")
                    val rating = ratingText.toFloatOrNull() ?: 0.0f
                    val ratingCount = driverInfo.optInt("driver_rating_count")
                    val partner = driverInfo.optInt("auto_partner", 0) == 1
                    val charger = driverInfo.optInt("auto_charger", 0) == 1
                    val terminal = driverInfo.optInt("auto_terminal", 0) == 1
                    val deafMute = driverInfo.optInt("deaf_mute", 0) == 1
                    // Argument order must match DriverProfile's constructor. Car fields, including
                    // wifi and autoTypeId, come from carSource, while identity, rating and the
                    // partner, charger, terminal and deaf_mute flags always come from driverInfo.
                    val driverProfile = DriverProfile(
                        driverId, driverType, autoTypeId, city, name, family, secondFamily, hobby, rating,
                        ratingCount, partner, wifi, charger, terminal, marka, model, color, number, deafMute
                    )
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(driverMapper, body, null, false, 6)
                    return StatusResultA(status, error, driverProfile)
                }
                return StatusResultA(ResultStatus.ERROR, ResponseParser.errorFromResponse(driverMapper, response), null)
            }
            // Kinds 16 and 19 forward to the family scores mapper's own obtainBaseResponse.
            16 -> return (this.receiver as FamilyScoresMapper).obtainBaseResponse(obj as BaseResponse)
            17 -> {
                val response = obj as BaseResponse
                val familyScoresMapper = this.receiver as FamilyScoresMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val scores = ArrayList<FamilyMember>()
                    val array = body.optJSONArray("array")
                    if (array != null) {
                        // Every element is read into a list before any member is built, so one
                        // entry that is not an object makes getJSONObject throw and no members are
                        // returned.
                        val items = (0 until array.length()).map { array.getJSONObject(it) }
                        for (item in items) {
                            val balances = SparseIntArray()
                            val balancesJson = item.optJSONObject("balances")
                            if (balancesJson != null) {
                                val keys = balancesJson.keys()
                                if (keys != null) {
                                    while (keys.hasNext()) {
                                        val key = keys.next()
                                        // Only keys that parse as integers become balance ids:
                                        // balances of 3 to 150 and x to 2 yield a single pair, 3
                                        // to 150. A value that cannot be read as a number counts
                                        // as 0. append is fastest for ascending keys and still
                                        // places out-of-order keys correctly.
                                        val balanceId = key.toIntOrNull()
                                        if (balanceId != null) {
                                            balances.append(balanceId, balancesJson.optInt(key, 0))
                                        }
                                    }
                                }
                            }
                            val phone = item.optString("phone")
                            val name = StringFormatter.optStringChecked(phone, "optString(...)", item, "name", "optString(...)")
                            // A member is active only when active is exactly 1.
                            val active = item.optInt("active") == 1
                            scores.add(FamilyMember(phone, name, balances, active))
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(familyScoresMapper, body, null, false, 6)
                    return FetchResult(status, error, scores)
                }
                return FetchResult(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(familyScoresMapper, response),
                    emptyList<FamilyMember>()
                )
            }
            18 -> {
                val response = obj as BaseResponse
                val familyScoresMapper = this.receiver as FamilyScoresMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val children = ArrayList<ChildContact>()
                    val array = body.optJSONArray("array")
                    if (array != null) {
                        val items = (0 until array.length()).map { array.getJSONObject(it) }
                        for (item in items) {
                            var phone = item.optString("phone")
                            // Ensures a leading plus sign: 123 becomes +123, while +123 is left as
                            // it is.
                            if (!phone.startsWith("+")) {
                                phone = StringFormatter.concat("+", phone)
                            }
                            val childName = item.optString("child_name")
                            children.add(ChildContact(phone, childName))
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(familyScoresMapper, body, null, false, 6)
                    // Children keep the server's array order, one entry per element.
                    return StatusWithChildren(status, error, children)
                }
                return StatusWithChildren(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(familyScoresMapper, response),
                    emptyList<ChildContact>()
                )
            }
            19 -> return (this.receiver as FamilyScoresMapper).obtainBaseResponse(obj as BaseResponse)
            20 -> {
                (this.receiver as FastestPresenter).onTariffClick((obj as Number).toInt())
                return Unit
            }
            21 -> {
                val response = obj as BaseResponse
                val favoriteAddressesMapper = this.receiver as FavoriteAddressesMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(favoriteAddressesMapper, body, null, false, 6)
                    // n_id is the only payload field; it is 0 when absent and on the error path.
                    val newId = body.optLong("n_id", 0L)
                    return TimedChResult(status, error, newId)
                }
                return TimedChResult(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(favoriteAddressesMapper, response),
                    0L
                )
            }
            22 -> {
                val response = obj as BaseResponse
                val favoriteAddressesMapper = this.receiver as FavoriteAddressesMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val addresses = ArrayList<FavoriteAddressEntry>()
                    val array = body.optJSONArray("array")
                    if (array != null) {
                        val iterator = StringFormatter.indexIterator(array, 0)
                        while (iterator.hasNext()) {
                            val item = array.getJSONObject((iterator as IntIterator).nextInt())
                            // NaN defaults mark missing or non-numeric coordinates, so an entry
                            // lacking either x or y is dropped entirely rather than stored with a
                            // zero point.
                            val x = item.optDouble("x", Double.NaN)
                            val y = item.optDouble("y", Double.NaN)
                            if (!x.isNaN() && !y.isNaN()) {
                                val id = item.optLong("i")
                                val title = item.optString("tt")
                                val point = GeoPoint2(x, y)
                                val street = item.optString("a")
                                val house = StringFormatter.optStringChecked(street, "optString(...)", item, "h", "optString(...)")
                                val porch = item.optString("p")
                                val city = StringFormatter.optStringChecked(porch, "optString(...)", item, "c", "optString(...)")
                                val note = item.optString("n")
                                val sourceCode = item.optInt("t")
                                var source: FavoriteAddressType? = null
                                // Linear search for the first type whose code equals t; when no
                                // type matches, the entry is stored as UNKNOWN rather than
                                // skipped.
                                for (candidate in FavoriteAddressType.values()) {
                                    if (candidate.code == sourceCode) {
                                        source = candidate
                                        break
                                    }
                                }
                                if (source == null) {
                                    source = FavoriteAddressType.UNKNOWN
                                }
                                addresses.add(FavoriteAddressEntry(id, title, point, street, house, porch, city, note, source))
                            }
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(favoriteAddressesMapper, body, null, false, 6)
                    return AddressesResult(status, error, addresses)
                }
                return AddressesResult(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(favoriteAddressesMapper, response),
                    emptyList<FavoriteAddressEntry>()
                )
            }
            // Kinds 23, 24 and 26 forward to the receiver's own obtainBaseResponse without
            // parsing.
            23 -> return (this.receiver as FavoriteAddressesMapper).obtainBaseResponse(obj as BaseResponse)
            24 -> return (this.receiver as FavoriteOrdersMapper).obtainBaseResponse(obj as BaseResponse)
            25 -> {
                val response = obj as BaseResponse
                val favoriteOrdersMapper = this.receiver as FavoriteOrdersMapper
                val body = (response as? SuccessResponse)?.body as JSONObject?
                if (body != null) {
                    val templates = ArrayList<FavoriteTemplate>()
                    val array = body.optJSONArray("array")
                    if (array != null) {
                        val length = array.length()
                        for (i in 0 until length) {
                            val item = array.getJSONObject(i)
                            // The run block labeled parse lets each early exit return an empty
                            // address list for this template only, while the loop goes on with the
                            // rest of the template and the next item.
                            val addresses: List<AddressEntity> = run parse@{
                                // The Base64 JSON form is used whenever its key exists, even if
                                // its value is empty; the colon-separated form is read only when
                                // order_addresses_j is absent.
                                if (item.has("order_addresses_j")) {
                                    // Base64 (NO_WRAP) encoded JSON array of addresses
                                    val encoded = item.optString("order_addresses_j")
                                    if (encoded.length == 0) {
                                        return@parse emptyList()
                                    }
                                    val jsonAddresses: JSONArray
                                    // Any exception while decoding the Base64 text or parsing it
                                    // as a JSON array is caught and yields an empty list instead
                                    // of failing the whole response.
                                    try {
                                        val bytes = Base64.decode(encoded, 2)
                                        val decoded = String(bytes, Charsets.UTF_8)
                                        if (decoded.length == 0) {
                                            return@parse emptyList()
                                        }
                                        jsonAddresses = JSONArray(decoded)
                                    } catch (e: Exception) {
                                        return@parse emptyList()
                                    }
                                    val parsed = ArrayList<AddressEntity>()
                                    val addressesLength = jsonAddresses.length()
                                    for (j in 0 until addressesLength) {
                                        // Entries that are not objects, or that lack numeric x and
                                        // y, are skipped without affecting the others.
                                        val address = jsonAddresses.optJSONObject(j)
                                        if (address != null) {
                                            val x = address.optDouble("x", Double.NaN)
                                            val y = address.optDouble("y", Double.NaN)
                                            if (!x.isNaN() && !y.isNaN()) {
                                                val point = GeoPoint2(x, y)
                                                // Street and city come from splitting the a text
                                                // with AddressParser; when that yields no city, the
                                                // separate c field is used instead.
                                                val parts = AddressParser.parseAddress(address.optString("a"))
                                                val street = parts.street as String
                                                var city = parts.city as String
                                                if (city.length == 0) {
                                                    city = address.optString("c")
                                                }
                                                val house = address.optString("h")
                                                val porch = address.optString("p")
                                                val note = address.optString("n")
                                                val fullAddress = AddressDetails("", street, house ?: "", porch ?: "", "", "", city)
                                                // Each rebuilt address is an ADDRESS with source
                                                // LAST_ADDRESS, a zero rate and no ids or zone,
                                                // whichever encoding it came from.
                                                parsed.add(
                                                    AddressEntity(
                                                        0.0, point, AddressType.ADDRESS, "", fullAddress, dopDetails = null, itemId = null, user = null,
                                                        idType = null, rate = 0L, dbZone = null, source = AddressSource.LAST_ADDRESS, note = note
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    parsed
                                } else {
                                    // URL-encoded "x:y:address:house:note:porch" entries separated by ';'
                                    val encoded = item.optString("order_addresses")
                                    if (encoded.length == 0) {
                                        return@parse emptyList()
                                    }
                                    // Uri.decode turns percent escapes back into text before the
                                    // entries are split on semicolons.
                                    val decoded = Uri.decode(encoded)
                                    if (decoded == null || decoded.length == 0) {
                                        return@parse emptyList()
                                    }
                                    val parsed = ArrayList<AddressEntity>()
                                    for (entry in decoded.split(";")) {
                                        // Entries with fewer than three fields are skipped.
                                        // Index 3 is house, 4 is note and 5 is
                                        // porch, and these may be absent. Example:
                                        // "1.5:2.5:A:12::3" gives house "12", note "" and porch
                                        // "3".
                                        val fields = entry.split(":")
                                        val x = fields[0].toDoubleOrNull()
                                        val y = fields.getOrNull(1)?.toDoubleOrNull()
                                        // The size check needs x, y and an address field; for
                                        // example 1.5:2.5 alone has only two fields and is
                                        // dropped.
                                        if (x != null && y != null && fields.size > 2) {
                                            val point = GeoPoint2(x, y)
                                            val parts = AddressParser.parseAddress(fields[2])
                                            val house = fields.getOrNull(3)
                                            val porch = fields.getOrNull(5)
                                            val street = parts.street as String
                                            val city = parts.city as String
                                            val fullAddress = AddressDetails("", street, house ?: "", porch ?: "", "", "", city)
                                            val note = fields.getOrNull(4)
                                            parsed.add(
                                                AddressEntity(
                                                    0.0, point, AddressType.ADDRESS, "", fullAddress, dopDetails = null, itemId = null, user = null,
                                                    idType = null, rate = 0L, dbZone = null, source = AddressSource.LAST_ADDRESS, note = note
                                                )
                                            )
                                        }
                                    }
                                    parsed
                                }
                            }
                            // A template whose parsing yields no address gets two unknownLocation
                            // placeholders instead; a list with one or more addresses is kept as
                            // it is, so a single-address template stays at one.
                            val orderAddresses = ArrayList<AddressEntity>(addresses)
                            if (orderAddresses.isEmpty()) {
                                orderAddresses.add(unknownLocation())
                                orderAddresses.add(unknownLocation())
                            }
                            val boardNoteText = item.optString("order_board_note")
                            // Only the exact text null becomes a Kotlin null; any other text is
                            // kept as the board note.
                            val boardNote = if (boardNoteText == "null") null else boardNoteText
                            // A payment code that fromCode does not recognise, or a missing one
                            // read as 0 and not recognised, falls back to CASH.
                            val paymentType = PaymentType.fromCode(item.optInt("order_payment_type", 0))
                                ?: PaymentType.CASH
                            val bankCardText = item.optString("order_bank_card_id")
                            // An empty card or company id becomes null, so the template carries
                            // either a real id or nothing.
                            val bankCardId = if (bankCardText.length > 0) bankCardText else null
                            val companyText = item.optString("order_company_id")
                            val companyId = if (companyText.length > 0) companyText else null
                            val portersCode = item.optInt("order_porters_tp", -1)
                            var helpType: DriverHelpType? = null
                            // A code with no matching DriverHelpType id maps to NO; a missing key
                            // is looked up as -1.
                            for (candidate in DriverHelpType.values()) {
                                if (candidate.id == portersCode) {
                                    helpType = candidate
                                    break
                                }
                            }
                            val portersType = helpType ?: DriverHelpType.NO
                            val portersCount = item.optInt("order_porters_cnt", 0)
                            val contactPhone = item.optString("contact_user_phone")
                            val contactName = item.optString("contact_user_name")
                            val id = item.optString("_id")
                            val options = BitmaskSetCodec.decodeIdsFromBits(item.optString("order_options"))
                            val autoTypeId = item.optInt("order_type_auto_id", 0)
                            // A missing order_time reaches OrderTime as -1.
                            val orderTime = OrderTime(item.optInt("order_time", -1))
                            val rentTime = item.optInt("order_rent_time", 0)
                            val note = item.optString("order_note")
                            // The eighth constructor argument is null for every template built
                            // here.
                            templates.add(
                                FavoriteTemplate(
                                    id, orderAddresses, options, autoTypeId, paymentType, bankCardId, companyId, null,
                                    orderTime, rentTime, portersType, portersCount, contactPhone, contactName, note,
                                    boardNote
                                )
                            )
                        }
                    }
                    val status = ResponseParser.parseStatus(body)
                    val error = ResponseParser.errorFromJson(favoriteOrdersMapper, body, null, false, 6)
                    // Templates keep the server's order; status and error come from the same body
                    // as in the other branches.
                    return UserTripsResult(status, error, templates)
                }
                return UserTripsResult(
                    ResultStatus.ERROR,
                    ResponseParser.errorFromResponse(favoriteOrdersMapper, response),
                    emptyList<FavoriteTemplate>()
                )
            }
            26 -> return (this.receiver as FavoriteOrdersMapper).obtainBaseResponse(obj as BaseResponse)
            // Kind 27 delegates to mapHistoryOrders above, which performs the same receiver and
            // argument casts.
            27 -> return mapHistoryOrders(obj)
            // Kind 28 and the else branch, which covers kind 29, both call parseResponse2; the
            // companion tables name 28 and 29 mapSingleOrder.
            28 -> return (this.receiver as OrderResponseParser).parseResponse2(obj as BaseResponse)
            else -> return (this.receiver as OrderResponseParser).parseResponse2(obj as BaseResponse)
        }
    }

    /**
     * Lookup tables keyed by kind that give the metadata the second constructor hands to
     * FunctionReferenceImpl; the base class keeps owner, name and descriptor as the reference's
     * identity and description.
     */
    private companion object {
        /**
         * Must agree with the receiver casts in invoke for every kind. Kinds 0 to 6 and any
         * unlisted kind fall to UserResponseParser, and 20 never reaches here.
         */
        fun ownerOf(kind: Int): Class<*> = when (kind) {
            7 -> AutopilotCityConfig::class.java
            8 -> CryptoMapper::class.java
            9, 10 -> CompositeLogTree::class.java
            11, 12, 13, 14 -> ChatMapper::class.java
            15 -> DriverInfoMapper::class.java
            16, 17, 18, 19 -> FamilyScoresMapper::class.java
            21, 22, 23 -> FavoriteAddressesMapper::class.java
            24, 25, 26 -> FavoriteOrdersMapper::class.java
            // Kind 29 is owned by OrderResponseParser here and reaches the else branch of invoke,
            // which casts its receiver to that same class.
            27, 28, 29 -> OrderResponseParser::class.java
            else -> UserResponseParser::class.java
        }

        /**
         * Kinds without a dedicated name, such as the forwarding kinds, share the else name; kind
         * 29 shares mapSingleOrder with 28, and kinds 9 and 10 share e.
         */
        fun nameOf(kind: Int): String = when (kind) {
            1 -> "mapRadioStations"
            7 -> "mapEditOrder"
            8 -> "parseGenerateAesKey"
            9, 10 -> "e"
            11 -> "mapMessages"
            12 -> "mapSendMessageResponse"
            14 -> "mapUploadFilesResponse"
            15 -> "mapDriver"
            17 -> "mapParentFamilyScores"
            18 -> "mapFamilyScoreChildren"
            21 -> "mapSaveResponse"
            22 -> "mapFavoriteAddresses"
            25 -> "mapOrders"
            27 -> "mapHistoryOrders"
            28, 29 -> "mapSingleOrder"
            else -> "obtainBaseResponse"
        }

        /**
         * Each entry is a JVM method descriptor: the method name, a single BaseResponse or
         * Throwable parameter in parentheses, then the return type. Each begins with the same name
         * that nameOf gives for that kind, for example mapSendMessageResponse for kind 12.
         */
        fun signatureOf(kind: Int): String = when (kind) {
            1 -> "mapRadioStations(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/client/domain/entity/response/RadioStationsResponse;"
            7 -> "mapEditOrder(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/EditOrderResponse;"
            8 -> "parseGenerateAesKey(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/crypto/GenerateAesKeyResponse;"
            // The trailing V marks a void return, which matches the Unit these kinds yield from
            // invoke.
            9, 10 -> "e(Ljava/lang/Throwable;)V"
            11 -> "mapMessages(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/chat/domain/entity/response/LoadDriverMessagesResponse;"
            12 -> "mapSendMessageResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/chat/domain/entity/response/SendDriverMessageResponse;"
            14 -> "mapUploadFilesResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/chat/domain/entity/response/UploadFilesResponse;"
            15 -> "mapDriver(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/drivers/domain/entity/response/GetDriverResponse;"
            17 -> "mapParentFamilyScores(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/FamilyScoresResponse;"
            18 -> "mapFamilyScoreChildren(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/FamilyScoreChildrenResponse;"
            21 -> "mapSaveResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/favorite_addresses/domain/entity/SaveFavoriteResponse;"
            22 -> "mapFavoriteAddresses(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/favorite_addresses/domain/entity/FavoriteAddressesResponse;"
            25 -> "mapOrders(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/favorite_orders/domain/entity/FavoriteOrdersResponse;"
            27 -> "mapHistoryOrders(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/HistoryOrdersResponse;"
            28, 29 -> "mapSingleOrder(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/SingleOrderResponse;"
            else -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiResponse;"
        }
    }
}
