// Part of the stand-in for the app's backend (see StubServer.kt): the state it keeps and answers from.
package server

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONObject

class Point(var lat: Double, var lng: Double)

class Place(val id: Long, val street: String, val house: String, val lat: Double, val lng: Double) {
    val text: String get() = if (house.isEmpty()) street else "$street, $house"
}

class Account(val phone: String, val id: Long) {
    /** The last sign-in code sent to this phone: what the user reads from the SMS. */
    var code: String? = null
    /** What the app then sends as `user_code` on every request. */
    var session: String? = null
    var attempts = 0
    var name = ""
    var email = ""
    val contacts = HashMap<String, String>()
    val flags = HashMap<String, Int>()
    var radioId = 0
    var balance = 0
    val balanceHistory = ArrayList<JSONObject>()
    val addresses = LinkedHashMap<Long, JSONObject>()
    val trips = LinkedHashMap<Long, JSONObject>()
    val blacklist = LinkedHashSet<Long>()
    var blacklistEnabled = 1
    val cards = ArrayList<Card>()
    val businessCards = ArrayList<BusinessCard>()
    val children = LinkedHashMap<String, String>()
    val promos = ArrayList<Promo>()
    val pushTokens = HashSet<String>()
    var avatar: ByteArray? = null
    /** The `user_status` replies carry: 0 normal, 1 blocked, 2 orders blocked, 3 orders from the app blocked. */
    var status = 0
    /** Whether the city's settings offer this account the auction (`auction_orders_enabled`); off unless a run sets it. */
    var auction = false
}

class Driver(
    val id: Long, val name: String, val family: String, val secFam: String, val rating: Double, val ratingCount: Int,
    val marka: String, val model: String, val color: String, val number: String, val tariff: Int, lat: Double, lng: Double,
) {
    val pos = Point(lat, lng)
    val prev = Point(lat, lng)
    var orderId = 0L
    fun moveTowards(target: Point, metres: Double): Boolean {
        prev.lat = pos.lat; prev.lng = pos.lng
        val d = Geo.metres(pos, target)
        if (d <= metres) { pos.lat = target.lat; pos.lng = target.lng; return true }
        val f = metres / d
        pos.lat += (target.lat - pos.lat) * f
        pos.lng += (target.lng - pos.lng) * f
        return false
    }
}

class Card(val id: String, val name: String, val holder: String, val expMonth: Int, val expYear: Int)

/** [type] is the app's card type (`type_card`): 0 a business card, 2 a discount card. */
class BusinessCard(val id: Long, val companyId: Long, val name: String, val word: String, val company: String, val inn: String, var balance: Int, val type: Int = 0)

class Promo(
    val id: Long, val code: String, val name: String, val discountProc: Int, val validTo: String,
    val minOrderSum: Int = 0, val accountBonus: Int = 0,
)

/** A promotion of the site (get_promotion_details answers by its slug); dates as the app's ISO form. */
class SitePromotion(
    val slug: String, val title: String, val subtitle: String, val company: String,
    val dateStart: String, val dateEnd: String, val paragraphs: List<String>,
)

class ChatMessage(val id: Long, val fromClient: Boolean, val type: Int, val text: String, val date: String)

class Order(val id: Long, val phone: String, val city: Int, val service: String, val tariff: Int, val points: MutableList<JSONObject>) {
    var status = Codes.ACCEPTED
    var stage = Codes.SELECTION_CAR
    var driver: Driver? = null
    var price = 0
    var distanceM = 0
    var payment = 0
    var cardId = ""
    var options = ""
    var note = ""
    var date = Geo.now()
    var ticks = 0
    var arrivedAt = 0L
    var rating = 0
    var ratingNote = ""
    var tip = 0
    var cancelReason = 0
    var cancelFee = 0
    var hidden = false
    var gps = 0
    /** Raised at each move the signals socket tells (`u` of the order). */
    var version = 0L
    val messages = ArrayList<ChatMessage>()
    val pickup: Point get() = Point(points[0].optDouble("x"), points[0].optDouble("y"))
    val destination: Point get() = points.last().let { Point(it.optDouble("x"), it.optDouble("y")) }
    val active: Boolean get() = status == Codes.ACCEPTED || status == Codes.EXECUTING
}

/**
 * The status numbers the stand-in writes (order `s`, car stage `ed` / `car_status`). The app's own
 * enums that read them (InternalOrderStatus, OrderStatus, CarStatus) are missing from the tree; they must
 * carry these codes.
 */
object Codes {
    const val ACCEPTED = 1
    const val EXECUTING = 2
    const val COMPLETED = 3
    const val CANCELED = 4

    const val SELECTION_CAR = 0
    const val ON_WAY = 1
    const val DRIVER_ARRIVED = 2
    const val CLIENT_IN_CAR = 3
    const val CAR_COMPLETED = 4
}

class State {
    private var ids = 1000L
    fun nextId(): Long = ++ids

    val accounts = LinkedHashMap<String, Account>()
    val orders = LinkedHashMap<Long, Order>()
    val auctionOrders = LinkedHashMap<String, AuctionOrder>()

    /** Codes set_temp_code gave out for sharing a trip: code -> order id. */
    val tempCodes = HashMap<String, Long>()

    /** One city, with a square zone around its centre. */
    val cityId = 1
    val cityName = "Stub City"
    val center = Point(59.9386, 30.3141)
    val zone: List<Point> = listOf(Point(59.70, 29.90), Point(59.70, 30.75), Point(60.15, 30.75), Point(60.15, 29.90))
    val currencyId = 1

    /** Tariffs: id, name, base price, price per km, price per minute, minimum fare. */
    val tariffs = listOf(
        intArrayOf(1, 100, 15, 5, 150) to "Economy",
        intArrayOf(2, 150, 20, 7, 220) to "Comfort",
        intArrayOf(3, 250, 30, 10, 400) to "Business",
    )
    /** What each tariff's truck lifts, in tonnes (car_classes row field 29), by tariff id. */
    val liftingTonnes = mapOf(1 to 1.5, 2 to 3.0, 3 to 5.0)
    /** Options a tariff can't go without (car_classes row field 33), by tariff id. */
    val requiredOptions = mapOf(3 to listOf(4))
    /** Tariffs the city runs as courier delivery (car class 40 in get_car_classes); none unless a run sets them. */
    val courierTariffs = HashSet<Int>()
    /** Tariffs of the city's "fastest car" choice (get_car_classes fastest_tariff_ids); none unless a run sets them. */
    val fastestTariffs = LinkedHashSet<Int>()
    /** Tariffs shown under their own name that order a car_classes tariff (get_car_classes references); none unless a run sets them. */
    val references = ArrayList<JSONObject>()
    val options = listOf(1 to "Child seat", 2 to "Pet", 3 to "Air conditioning", 4 to "Luggage")

    val places = listOf(
        Place(1, "Garden Street", "1", 59.9390, 30.3150),
        Place(2, "Garden Street", "15", 59.9402, 30.3201),
        Place(3, "River Embankment", "7", 59.9355, 30.3005),
        Place(4, "Station Square", "2", 59.9300, 30.3600),
        Place(5, "Harbour Road", "40", 59.9270, 30.2400),
        Place(6, "Park Avenue", "12", 59.9500, 30.3300),
        Place(7, "Market Lane", "3", 59.9450, 30.3500),
        Place(8, "Airport Highway", "", 59.8000, 30.2700),
        Place(9, "Airport", "1", 59.8003, 30.2625),
        Place(10, "University Street", "5", 59.9420, 30.2980),
    )

    val drivers = ArrayList<Driver>().apply {
        val cars = listOf("Skoda" to "Octavia", "Kia" to "Rio", "Toyota" to "Camry", "Hyundai" to "Solaris", "Volkswagen" to "Polo", "Mercedes" to "E200")
        val names = listOf("Ivan", "Petr", "Oleg", "Anna", "Sergey", "Maria")
        for (i in cars.indices) {
            add(Driver(500L + i, names[i], "Driverov", "", 4.5 + i % 5 / 10.0, 100 + i * 7, cars[i].first, cars[i].second,
                listOf("white", "black", "grey")[i % 3], "A${100 + i}BC", i % 3 + 1,
                center.lat + (i - 2.5) * 0.004, center.lng + (i % 3 - 1) * 0.006))
        }
    }

    val cancelReasons = listOf(1 to "Driver is late", 2 to "Plans changed", 3 to "Ordered by mistake", 4 to "Other")

    val promoCatalogue = listOf(
        Promo(1, "WELCOME10", "Welcome discount", 10, "2099-12-31"),
        Promo(2, "BONUS200", "Account bonus", 0, "2099-12-31", accountBonus = 200),
    )

    val sitePromotions = listOf(
        SitePromotion("welcome", "Welcome ride", "10% off the first ride", "Stub Taxi", "2024-01-01T00:00:00.000", "2099-12-31T23:59:59.000",
            listOf("Enter the code WELCOME10 before you order.", "The discount applies to one ride.")),
    )

    /** Addresses the app wrote back (set_address_info): point, house, item type and parent. */
    val addressInfos: MutableList<JSONObject> = java.util.Collections.synchronizedList(ArrayList())

    val radios = listOf(Triple(1, "City FM", "101.1"), Triple(2, "Jazz", "89.5"), Triple(3, "News", "104.0"))

    /** Support chat (OKK): token → phone, and the messages of each phone. */
    val okkTokens = HashMap<String, String>()
    val okkMessages = HashMap<String, ArrayList<ChatMessage>>()

    val images = HashMap<String, ByteArray>()

    /** The user_id that the server gives is the phone's digits: the app reads the user id as the phone (profile menu, delivery). */
    fun account(phone: String): Account = Geo.digits(phone).let { d -> accounts.getOrPut(d) { Account(d, d.toLong()) } }
}

object Geo {
    fun digits(phone: String): String = phone.filter { it.isDigit() }

    fun md5(s: String): String = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** In the city's zone (its settings' "timezone" 3, UTC+3), in which the app reads the server's dates. */
    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("GMT+03:00") }.format(Date())

    fun metres(a: Point, b: Point): Double {
        val r = 6371000.0
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLng = Math.toRadians(b.lng - a.lng)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2).pow(2)
        return 2 * r * asin(sqrt(h))
    }

    fun inside(p: Point, polygon: List<Point>): Boolean {
        var c = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val a = polygon[i]; val b = polygon[j]
            if ((a.lng > p.lng) != (b.lng > p.lng) && p.lat < (b.lat - a.lat) * (p.lng - a.lng) / (b.lng - a.lng) + a.lat) c = !c
            j = i
        }
        return c
    }

    /** The usual encoded-polyline form, at the 1e-6 scale the app's GeoUtils.decodePolyline reads. */
    fun polyline(points: List<Point>): String {
        val sb = StringBuilder()
        var pLat = 0L; var pLng = 0L
        for (p in points) {
            val lat = (p.lat * 1e6).roundToLong(); val lng = (p.lng * 1e6).roundToLong()
            put(sb, lat - pLat); put(sb, lng - pLng)
            pLat = lat; pLng = lng
        }
        return sb.toString()
    }

    private fun put(sb: StringBuilder, value: Long) {
        var v = if (value < 0) (value shl 1).inv() else value shl 1
        while (v >= 0x20) { sb.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar()); v = v shr 5 }
        sb.append((v + 63).toInt().toChar())
    }
}
