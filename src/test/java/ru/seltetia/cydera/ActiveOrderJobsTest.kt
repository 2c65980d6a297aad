/*
 * The active-order jobs (JOBS.md 2.C, 25-34): each places an order on the stand-in server's state for this class's own
 * phone, signs in from the program's start, reaches the job's screen the way the app does, and checks what the server
 * holds or was sent. Orders move only through the test's own steps (autoAdvance off) and are dropped afterwards.
 */
package ru.seltetia.cydera

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.firebase.messaging.RemoteMessage
import java.net.URLEncoder
import org.json.JSONObject
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.junit.After
import org.junit.Before
import org.junit.Test
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.OrderRatingActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationActiveOrdersActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationDriverHasArrivedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationFalseCallActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderIsAcceptedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderCarClassUpActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderReasonActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView
import server.Codes
import server.Order
import server.Orders
import server.obj
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.main.DriverCardView
import unnamed.ActionType
import unnamed.ActiveOrdersInteractor
import unnamed.AppLifecycleProvider
import unnamed.AppLifecycleState
import unnamed.AuthState
import unnamed.ParcelableNoData
import unnamed.OrderListItem
import unnamed.OrderMapper
import unnamed.StatusResultWithDetails
import unnamed.radar
import unnamed.GeoPoint2
import unnamed.RateOrderDialog
import unnamed.TgfOrder
import unnamed.TextCodec
import unnamed.isSearching
import tgf.platform.messaging.google.MessagingService

class ActiveOrderJobsTest : ProgramRun() {
    override val phone = "79110000025"

    private val searchTicks = server.orders.searchTicks

    @Before
    fun holdOrders() {
        server.orders.autoAdvance = false
        server.orders.searchTicks = 1
    }

    @After
    fun dropOrders() = synchronized(server.state) {
        server.state.orders.values.removeIf { it.phone == phone }.also { _ ->
            server.state.drivers.forEach { d -> if (server.state.orders[d.orderId] == null) d.orderId = 0 }
        }
        server.orders.autoAdvance = true
        server.orders.searchTicks = searchTicks
    }

    /** An order of this phone from the first place to the fourth, waiting for a car (or moved on [steps] times). */
    private fun placeOrder(steps: Int = 0): Order {
        val o = synchronized(server.state) {
            val s = server.state
            val pts = listOf(s.places[0], s.places[3]).map { obj("x" to it.lat, "y" to it.lng, "a" to it.street, "h" to it.house, "c" to s.cityName) }
            Order(s.nextId(), s.account(phone).phone, s.cityId, "taxi", s.tariffs[0].first[0], pts.toMutableList())
                .also { it.price = 300; s.orders[it.id] = it }
        }
        repeat(steps) { server.orders.step(o.id) }
        return o
    }

    /** Signs in and opens the main screen; gives its active-orders shortcut once that shows [order]. */
    private fun shortcutWith(order: Order): ActiveOrdersShortcutView {
        val shortcut = openMainScreen().findViewById<ActiveOrdersShortcutView>(2131297159)
        waitFor("the active order on the shortcut") { ActiveOrdersInteractor.activeOrders.any { it.orderId == order.id } && shortcut.visibility == View.VISIBLE }
        return shortcut
    }

    /** Signs in, waits for the loading's active orders, and taps the order in the main screen's active-orders shortcut. */
    private fun tapActiveOrder(order: Order): MainActivity {
        val main = openMainScreen()
        waitFor("the active order on the main screen") { ActiveOrdersInteractor.activeOrders.any { it.orderId == order.id } }
        val shortcut = main.findViewById<ActiveOrdersShortcutView>(2131297159)
        shortcut.performClick()
        idle()
        val list = shortcut.popup!!.recyclerView
        // The row hands on the order that the popup's list holds (it follows the interactor's ordersState, which
        // comes after activeOrders): a searching order with a pickup point opens the radar (MainActivityClickHandler).
        // A due order is held until the app's upcoming-orders watcher releases it to the search: tapped before, it
        // opens its details.
        waitFor("the order in the shortcut's list, as the server has it") {
            shortcut.popup!!.ordersAdapter.items.any { it is OrderListItem && it.order.orderId == order.id &&
                (it.order.status.isSearching() && it.order.radar != null) == (order.driver == null) }
        }
        list.layoutFull()
        list.getChildAt(0).performClick()
        return main
    }

    /** A searching order opens the radar from the shortcut (MainActivityClickHandler). */
    private fun openRadar(order: Order): RadarActivity = follow(tapActiveOrder(order), RadarActivity::class.java).also { radar ->
        waitFor("the radar's order") { radar.presenter.currentState() != null }
    }

    /** The next activity [from] starts that [match]es (permission requests and others it started before are passed over). */
    private fun next(from: Activity, what: String, seconds: Long = 30, match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitFor(what, seconds) { found = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull(match); found != null }
        return found!!
    }

    private fun <T : Activity> open(from: Activity, type: Class<T>, seconds: Long = 30): T =
        Robolectric.buildActivity(type, next(from, type.simpleName, seconds) { it.component?.className == type.name }).setup().get()

    /** Waits until the server's signals socket holds the radar's client as this phone's (confirm_tcp answered). */
    private fun signalsOn(radar: RadarActivity) =
        waitFor("the app's signals socket") { radar.presenter.signalsInteractor.client.authState.value == AuthState.AUTHORIZED }

    /** Opens the radar's menu sheet and picks the item with the string [label]. */
    private fun pickFromRadarMenu(radar: RadarActivity, label: Int) {
        shadowOf(radar).clickMenuItem(2131296383)
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, radar.getString(label))
    }

    // Track the active order on the radar: the server's driver and car once it takes the order
    @Test
    fun followTheActiveOrderOnTheRadar() {
        val order = placeOrder()
        val radar = openRadar(order)
        check(show(radar, "radar searching").none { "Driverov" in it })
        driverTakes(radar, order)
        check(sent("car_position"))
        server.orders.step(order.id) // the car drives on; only the signals socket tells the app where to (micro-degrees)
        val car = order.driver!!.pos.let { GeoPoint2((it.lat * 1e6).toLong() / 1e6, (it.lng * 1e6).toLong() / 1e6) }
        waitFor("the car's new place on the radar") { radar.presenter.orderInteractor.publishedFlow.value?.details?.tariff?.current == car }
    }

    // The app goes to the background and back while the radar follows a taxi order: the stopped timers leave no
    // truck timer behind, and the return loads the order again
    @Test
    fun aTaxiOrderKeepsNoTruckTimerThroughTheBackground() {
        val radar = radarWithDriver(placeOrder())
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val shown = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).toList()
        shown.forEach { instrumentation.callActivityOnPause(it); instrumentation.callActivityOnStop(it) }
        waitFor("the app in the background") { AppLifecycleProvider.state.value == AppLifecycleState.BACKGROUND }
        repeat(20) { idle(); Thread.sleep(50) } // the tracking stops its timers 250 ms on
        check(radar.presenter.truckOrderTimerInteractor.stateFlow.value == ParcelableNoData) { "truck timer ${radar.presenter.truckOrderTimerInteractor.stateFlow.value}" }
        val loads = synchronized(server.log) { server.log.count { it.type == "car_position" } }
        shown.forEach { instrumentation.callActivityOnRestart(it); instrumentation.callActivityOnStart(it); instrumentation.callActivityOnResume(it) }
        waitFor("the order loaded again") { synchronized(server.log) { server.log.count { it.type == "car_position" } } > loads }
    }

    // The shortcut's list refreshes its orders' statuses from car_position (refreshOrderStatuses): a searching
    // order that the server holds unchanged stays searching, so that its row keeps opening the radar
    @Test
    fun aSearchingOrderStaysSearchingThroughTheStatusRefresh() {
        val order = placeOrder()
        val main = openMainScreen()
        var searching: TgfOrder? = null
        waitFor("the searching order") { searching = ActiveOrdersInteractor.activeOrders.find { it.orderId == order.id && it.status.isSearching() }; searching != null }
        val interactor = main.findViewById<ActiveOrdersShortcutView>(2131297159).activeOrdersInteractor
        val reply = runBlocking { interactor.trackingRepository.requestCarPosition(order.city, 0, order.id, -1L, null) } as StatusResultWithDetails
        val refreshed = OrderMapper.applyAutopilotState(searching!!, interactor.autopilotHelper, reply.details!!)
        check(refreshed.status.isSearching()) { "the refresh held it: ${refreshed.status}" }
    }

    // The trip ends while the main screen is open: the server's order-changed signal takes the order off the
    // active-orders shortcut, with no orders list asked for again
    @Test
    fun seeTheFinishedOrderLeaveTheMainScreen() {
        val order = placeOrder(steps = 1) // a driver takes it
        val shortcut = shortcutWith(order)
        waitFor("the app's signals socket") { shortcut.activeOrdersInteractor.signalsInteractor.client.authState.value == AuthState.AUTHORIZED }
        val listed = orderLists()
        synchronized(server.state) { order.stage = Codes.CLIENT_IN_CAR; order.status = Codes.EXECUTING
            order.driver!!.pos.lat = order.destination.lat; order.driver!!.pos.lng = order.destination.lng }
        server.orders.step(order.id) // the car is at the drop-off: the server completes the order
        waitFor("the shortcut to drop the order") { ActiveOrdersInteractor.activeOrders.none { it.orderId == order.id } && shortcut.visibility == View.GONE }
        check(orderLists() == listed) { "the app asked for its orders list again: ${requests().takeLast(20)}" }
    }

    // An order reloaded after it ended leaves the active orders through the reload's own update (updateOrder),
    // which may come after the order-changed signal's removal: it must not bring the order back onto the shortcut
    @Test
    fun aReloadedFinishedOrderLeavesTheActiveOrders() {
        val order = placeOrder(steps = 1) // a driver takes it
        val shortcut = shortcutWith(order)
        synchronized(server.state) { order.status = Codes.COMPLETED; order.stage = Codes.CAR_COMPLETED } // no signal
        runBlocking { shortcut.activeOrdersInteractor.loadSingleOrder(order.id, 1) }
        waitFor("the update to drop the order") { ActiveOrdersInteractor.activeOrders.none { it.orderId == order.id } && shortcut.visibility == View.GONE }
    }

    // The active-orders popup goes with the screen whose shortcut opened it: it no longer follows the app's state, nor holds the screen
    @Test
    fun theOrdersPopupGoesWithItsScreen() {
        val shortcut = shortcutWith(placeOrder())
        shortcut.performClick()
        idle()
        val popup = shortcut.popup!!
        val main = shortcut.context as Activity
        main.windowManager.removeViewImmediate(main.window.decorView) // as the screen's end takes its window down
        check(!popup.dataScope.isActive && shortcut.popup == null) { "the popup's scope is active: ${popup.dataScope.isActive}" }
    }

    // A driver takes an order the open app does not know yet (placed for this account elsewhere): the server's
    // push makes the app load that one order, which comes onto the active-orders shortcut with no orders list asked for
    @Test
    fun seeAnOrderPlacedElsewhereComeOntoTheMainScreen() {
        val main = openMainScreen()
        val shortcut = main.findViewById<ActiveOrdersShortcutView>(2131297159)
        waitFor("the app's signals socket") { shortcut.activeOrdersInteractor.signalsInteractor.client.authState.value == AuthState.AUTHORIZED }
        val listed = orderLists()
        val order = placeOrder(steps = 1)
        check(ActiveOrdersInteractor.activeOrders.none { it.orderId == order.id }) { "the app knew the order already" }
        pushDriverAssigned(order)
        waitFor("the pushed order on the shortcut") { ActiveOrdersInteractor.activeOrders.any { it.orderId == order.id } && shortcut.visibility == View.VISIBLE }
        check(synchronized(server.log) { server.log.any { it.type == "get_user_orders_3" && it.s("order_id") == order.id.toString() } }) { "the one order was not asked for" }
        check(orderLists() == listed) { "the app asked for its orders list again: ${requests().takeLast(20)}" }
    }

    /** How many times the app asked for its whole orders list (get_user_orders_3 with no order_id). */
    private fun orderLists() = synchronized(server.log) { server.log.count { it.type == "get_user_orders_3" && it.s("order_id").isEmpty() } }

    /** The server's driver-assigned push of [order] (type 1), handed to the app's messaging service as Firebase does. */
    private fun pushDriverAssigned(order: Order) {
        val command = JSONObject().put("type", 1).put("order_id", order.id).put("a_id_driver", order.driver!!.id.toString()).put("text", "A car is coming")
        val text = TextCodec.encodeString2(URLEncoder.encode(URLEncoder.encode(command.toString(), "UTF-8"), "UTF-8"))
        Robolectric.setupService(MessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("stub@fcm.googleapis.com").setMessageId("m${order.id}").addData("command", text).build())
    }

    // AR tracking of the order's car from the radar's camera button, to the camera's edge
    @Test
    fun lookForTheCarThroughTheCamera() {
        val order = placeOrder()
        // A device with a rotation sensor (the AR screen's compass): once a driver takes the order, the radar offers the AR search.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        val radar = radarWithDriver(order)
        radar.binding.navigationButtons.binding.viewBtnCameraLocation.tap()
        val ar = open(radar, RadarArCarTrackingActivity::class.java)
        waitFor("the car's position for the AR view") { sent("get_driver_position") }
        check(ar.carPositionView.tileY == order.tariff && ar.carPositionView.tileX == order.city) { "the AR view shows another order" }
        val ask = next(ar, "the camera permission") { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        check(android.Manifest.permission.CAMERA in ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!)
    }

    // Cancel the order from the radar, then give a reason
    @Test
    fun cancelTheOrderWithAReason() {
        val order = placeOrder()
        val radar = openRadar(order)
        pickFromRadarMenu(radar, 2131886179)
        val cancel = follow(radar, CancelOrderActivity::class.java)
        waitFor("the server's cancel terms") { sent("pre_order_cancel") && cancel.findViewById<View>(2131297400).visibility == View.GONE }
        clickText(cancel.window.decorView, cancel.getString(R.string.cancel_order))
        val reasons = open(cancel, CancelOrderReasonActivity::class.java)
        check(order.status == Codes.CANCELED) { "the server's order is ${order.status}" }
        waitFor("the server's reasons") { show(reasons, "reasons").contains("Plans changed") }
        clickText(reasons.window.decorView, "Plans changed")
        waitFor("order_cancel_reason") { order.cancelReason == 2 }
    }

    // Open the order's details from the main screen and add its route to the favourites
    @Test
    fun addTheOrderToTheFavourites() {
        val order = placeOrder(steps = 1)
        val details = follow(tapActiveOrder(order), OrderDetailsActivity::class.java)
        idle()
        show(details, "details")
        clickText(details.window.decorView, "Save as template")
        waitFor("set_user_trip") { server.state.account(phone).trips.isNotEmpty() }
        val trip = synchronized(server.state) { server.state.account(phone).trips.values.single() }
        val route = String(java.util.Base64.getDecoder().decode(trip.getString("order_addresses_j")))
        check("Garden Street" in route && "Station Square" in route && trip.getString("order_type_auto_id") == "${order.tariff}") { "saved $trip" }
    }

    // The details' "Call the operator" dials the city's operator number from the server's settings
    @Test
    fun callTheOperatorFromTheOrderDetails() {
        val details = follow(tapActiveOrder(placeOrder(steps = 1)), OrderDetailsActivity::class.java)
        idle()
        clickText(details.window.decorView, "Call the operator")
        val call = next(details, "the dialer") { it.action == Intent.ACTION_DIAL || it.action == Intent.ACTION_CALL }
        check(call.data == Uri.parse("tel:+70000000001")) { "the dialer got ${call.data}" }
    }

    // Share the trip's link from the radar's menu (it carries the code the server gave out), and follow that link
    @Test
    fun shareTheTripAndFollowItsLink() {
        val order = placeOrder()
        val radar = openRadar(order)
        pickFromRadarMenu(radar, 2131886146)
        val chooser = next(radar, "the share sheet") { it.action == Intent.ACTION_CHOOSER }
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.lines().last()
        val code = synchronized(server.state) { server.state.tempCodes.entries.single { it.value == order.id }.key }
        check(link.endsWith("/orders/hash/$code")) { "shared '$link'" }
        // Following the link: the app opens on the radar that tracks the order by the link's code.
        val start = Robolectric.buildActivity(StartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val follower = open(start, RadarActivity::class.java, 60)
        waitFor("the shared order on the follower's radar") { (follower.presenter.currentState() as? TgfOrder)?.orderId == order.id }
        waitFor("the order asked for by the link's code") { synchronized(server.log) { server.log.any { it.type == "get_user_orders_3" && it.s("order_code") == code } } }
    }

    // Raise the price of the waiting order from the radar's boost sheet
    @Test
    fun boostTheWaitingOrder() {
        val order = placeOrder()
        val radar = openRadar(order)
        waitFor("the boost offer on the radar") { onScreen(radar.binding.driverCard.boostBlock.button) }
        radar.binding.driverCard.boostBlock.button.tap()
        val boost = radar.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_BOOST_ORDER")!!.requireView()
        boost.findViewById<View>(2131297255).performClick()
        boost.findViewById<View>(2131297277).performClick()
        waitFor("set_acceleration") { order.price > 300 }
    }

    // Speed up the waiting order from its details (the radar's menu opens them): the Speed up button opens the
    // boost sheet, whose price reaches the server; the cancel screen's offer to speed up instead opens the sheet again
    @Test
    fun boostTheWaitingOrderFromItsDetails() {
        val order = placeOrder()
        val radar = openRadar(order)
        pickFromRadarMenu(radar, 2131887359)
        val details = follow(radar, OrderDetailsActivity::class.java)
        val sheet = { idle(); details.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_BOOST_ORDER")?.view }
        waitFor("the Speed up button") { idle(); details.binding.boostButton.visibility == View.VISIBLE }
        details.binding.boostButton.tap()
        sheet()!!.findViewById<View>(2131297255).performClick()
        sheet()!!.findViewById<View>(2131297277).performClick()
        waitFor("set_acceleration") { order.price > 300 }
        waitFor("the sheet to close") { sheet() == null }
        clickText(details.window.decorView, "Cancel order")
        val cancel = follow(details, CancelOrderActivity::class.java)
        cancel.binding.viewAccelerate.actionView!!.tap()
        waitFor("the boost sheet in the details") { sheet() != null }
    }

    /** The server gives the order its nearest driver and says so; the radar's card shows the car's number. */
    private fun driverTakes(radar: RadarActivity, order: Order) {
        signalsOn(radar)
        server.orders.step(order.id)
        waitFor("the driver's car on the radar") { show(radar, "radar").any { order.driver!!.number in it } }
    }

    private fun radarWithDriver(order: Order): RadarActivity = openRadar(order).also { driverTakes(it, order) }

    /** Taps the driver card's contact action [type] in its row of action buttons on the radar's screen. */
    private fun tapDriverAction(radar: RadarActivity, type: ActionType) {
        val card = radar.binding.driverCard.driverCardView as DriverCardView
        val action = card.binding.actions.getChildAt((card.adapter.items as List<*>).indexOf(type))
        check(action != null && onScreen(action)) { "the driver card's $type is not on screen: ${visibleTexts(card)}" }
        action.performClick()
        idle()
    }

    // Write to the driver from the radar's driver card; the server keeps the message for the order, and the
    // attachments menu offers a picture from the gallery
    @Test
    fun writeToTheDriver() {
        val order = placeOrder()
        val radar = radarWithDriver(order)
        tapDriverAction(radar, ActionType.MESSAGE)
        val chat = open(radar, ChatActivity::class.java)
        // An empty message is not sent; the typed one that follows reaches the driver alone.
        chat.binding.attachButton.tap()
        chat.binding.messageInput.setText("I am at the entrance")
        chat.binding.attachButton.tap()
        waitFor("send_message_to_driver") { order.messages.any { it.fromClient && it.text == "I am at the entrance" } }
        check(order.messages.filter { it.fromClient }.map { it.text } == listOf("I am at the entrance")) { "sent ${order.messages.map { it.text }}" }
        server.chat.driverSays(order.id, "Coming out to you")
        waitFor("the driver's answer in the chat") { show(chat, "chat").any { "Coming out to you" in it } }
        // The driver writes in another language (ML Kit's stand-in identifies none, so the test sets what it finds on a
        // device): the translation menu turns translation on, and its "show original" row turns it off again.
        chat.presenter.translationHelper.sourceLang = "de"
        chat.presenter.updateTranslationUi()
        check(chat.optionsMenu!!.findItem(R.id.action_clear).isVisible) { "no translation menu" }
        for ((row, mode) in listOf(0 to 1, 1 to 0)) {
            shadowOf(chat).clickMenuItem(R.id.action_clear)
            chat.actionPopup!!.list!!.apply { layoutFull() }.getChildAt(row).performClick()
            check(chat.presenter.translationMode == mode) { "translation mode ${chat.presenter.translationMode} after row $row" }
        }
        // A picture from the gallery: the attachments menu's entry starts the gallery pick.
        chat.binding.imageView.tap()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, chat.getString(R.string.attachments_gallery))
        next(chat, "the gallery") { it.action == Intent.ACTION_PICK }
        // Translation left on is on again when the chat is opened again from the driver card; turned off, it stays off
        // there though the driver still writes German.
        var again = chat
        for ((row, mode) in listOf(0 to 1, 1 to 0)) {
            shadowOf(again).clickMenuItem(R.id.action_clear)
            again.actionPopup!!.list!!.apply { layoutFull() }.getChildAt(row).performClick()
            leave(again)
            tapDriverAction(radar, ActionType.MESSAGE)
            again = open(radar, ChatActivity::class.java)
            again.presenter.translationHelper.sourceLang = "de"
            again.presenter.updateTranslationUi()
            check(again.presenter.translationMode == mode) { "translation mode ${again.presenter.translationMode} in the chat opened again after row $row" }
        }
    }

    /** Leaves [chat] by its back arrow; the system then pauses, stops and destroys it. */
    private fun leave(chat: ChatActivity) {
        shadowOf(chat).clickMenuItem(android.R.id.home)
        check(chat.isFinishing) { "the chat's back arrow keeps it open" }
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(chat); callActivityOnStop(chat); callActivityOnDestroy(chat) }
        chat.windowManager.removeViewImmediate(chat.window.decorView)
    }

    // Call the driver from the driver card: the server's masked number goes to the dialer
    @Test
    fun callTheDriverThroughTheMaskedNumber() {
        val order = placeOrder()
        val radar = radarWithDriver(order)
        tapDriverAction(radar, ActionType.CALL)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, radar.getString(2131886730))
        val dial = next(radar, "the dialer") { it.action == Intent.ACTION_DIAL || it.action == Intent.ACTION_CALL }
        check(sent("set_asterisk_call_type"))
        check(dial.data.toString() == "tel:+7000000${order.driver!!.id}") { "dialled ${dial.data}" }
    }

    // The driver's documents from the radar's driver card: the server's passport data in the sheet's rows
    @Test
    fun seeTheDriversDocuments() {
        val order = placeOrder()
        val radar = radarWithDriver(order)
        tapDriverAction(radar, ActionType.DRIVER_INFO)
        val sheet = { radar.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_DRIVER_PASSPORT_DATA")?.view }
        waitFor("the driver's documents") { idle(); sheet() != null }
        val list = sheet()!!.findViewById<RecyclerView>(2131296755)
        waitFor("the driver's family name in the sheet") { order.driver!!.family in visibleTexts(list) }
    }

    // The active-orders notice (no launcher in the tree: started with the list extra it reads) shows the server's
    // order, and its row opens the order's details
    @Test
    fun openTheOrderFromTheActiveOrdersNotice() {
        val order = placeOrder()
        val main = openMainScreen()
        waitFor("the server's active order") { ActiveOrdersInteractor.activeOrders.any { it.orderId == order.id } }
        val notice = Robolectric.buildActivity(NotificationActiveOrdersActivity::class.java, Intent(main, NotificationActiveOrdersActivity::class.java)
            .putParcelableArrayListExtra(NotificationActiveOrdersActivity.EXTRA_ACTIVE_ORDERS_LIST, ArrayList(ActiveOrdersInteractor.activeOrders))).setup().get()
        waitFor("the order on the notice") { visibleTexts(notice.window.decorView).any { "Station Square" in it } }
        val row = show(notice, "active orders").first { "Station Square" in it }
        clickText(notice.window.decorView, row)
        val details = open(notice, OrderDetailsActivity::class.java)
        check(details.presenter.order?.orderId == order.id) { "the details show another order" }
    }

    // A higher-class car than ordered takes the order and arrives: the radar brings up the class-up and arrival notices
    @Test
    fun seeTheDriverArrivedAndCarClassUpNotices() {
        val order = placeOrder() // Economy
        val radar = openRadar(order)
        signalsOn(radar)
        synchronized(server.state) { // the server gives it a free Business car
            val d = server.state.drivers.first { it.orderId == 0L && it.tariff == 3 }
            d.orderId = order.id; order.driver = d; order.stage = Codes.ON_WAY
            server.signals.orderChanged(order)
        }
        waitFor("the driver's car on the radar") { show(radar, "radar").any { order.driver!!.number in it } }
        while (order.stage != Codes.DRIVER_ARRIVED) server.orders.step(order.id)
        val started = ArrayList<Intent>() // the two notices, in the order the radar starts them
        val notice = { type: Class<*> -> started.firstOrNull { it.component?.className == type.name } }
        waitFor("both notices") {
            started += generateSequence { shadowOf(radar).nextStartedActivity }
            notice(NotificationDriverHasArrivedActivity::class.java) != null && notice(NotificationOrderCarClassUpActivity::class.java) != null
        }
        val arrived = notice(NotificationDriverHasArrivedActivity::class.java)!!
        check(arrived.getLongExtra("extra_order_id", 0) == order.id) { "the notice is for ${arrived.extras}" }
        val up = Robolectric.buildActivity(NotificationOrderCarClassUpActivity::class.java, notice(NotificationOrderCarClassUpActivity::class.java)).setup().get()
        check(show(up, "class up").any { "Business" in it }) { "the notice names no Business" }
    }

    // An order still without a car long after its time (the server's order dated a day back), opened on the
    // radar with the intent the active-orders notice builds: the radar leaves it for the order-accepted notice, whose
    // button shows the order's details
    @Test
    fun seeTheOrderAcceptedNotice() {
        val order = placeOrder()
        order.date = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date(System.currentTimeMillis() - 86_400_000))
        val main = openMainScreen()
        waitFor("the server's active order") { ActiveOrdersInteractor.activeOrders.any { it.orderId == order.id } }
        val radar = Robolectric.buildActivity(RadarActivity::class.java, Intent(main, RadarActivity::class.java)
            .putExtra("extra_tracking_type", "type_tracking_order")
            .putExtra("extra_order_object", ActiveOrdersInteractor.activeOrders.first { it.orderId == order.id })).setup().get()
        val notice = open(radar, NotificationOrderIsAcceptedActivity::class.java)
        check(radar.isFinishing) { "the radar stays open" }
        clickText(notice.window.decorView, notice.getString(R.string.order_banner_show_order))
        val details = open(notice, OrderDetailsActivity::class.java)
        check(details.presenter.order?.orderId == order.id) { "the details show another order" }
    }

    // A search that finds no car: after the radar's search time the order shows as taken, and after that time
    // the radar leaves it for the order-accepted notice
    @Test
    fun waitOutTheSearchOnTheRadar() {
        val order = placeOrder()
        val radar = openRadar(order)
        waitFor("the radar's fake assignment") { radar.supportActionBar?.title == radar.getString(2131887734) }
        val notice = open(radar, NotificationOrderIsAcceptedActivity::class.java, 60)
        check(radar.isFinishing) { "the radar stays open" }
        check(notice.intent.getParcelableExtra<TgfOrder>("extra_order_object")?.orderId == order.id) { "the notice is for ${notice.intent.extras}" }
    }

    // The false-call notice (no launcher in the tree: started with the extras it reads): its second button
    // sends the notice's text to the order's driver
    @Test
    fun answerTheFalseCallNotice() {
        val order = placeOrder(steps = 1)
        val main = openMainScreen()
        val notice = Robolectric.buildActivity(NotificationFalseCallActivity::class.java, Intent(main, NotificationFalseCallActivity::class.java)
            .putExtra("extra_order_id", order.id).putExtra("extra_city_id", order.city).putExtra("extra_message_text", "I am coming out")).setup().get()
        clickText(notice.window.decorView, notice.getString(R.string.action_send))
        check(notice.isFinishing) { "the notice stays open" }
        waitFor("send_message_to_driver") { order.messages.any { it.fromClient && it.text == "I am coming out" } }
    }

    // The completed trip's notice: rate the trip and tip the driver
    @Test
    fun rateTheTripAndTipTheDriver() {
        val order = placeOrder()
        order.payment = Orders.PAY_ACCOUNT
        val done = completedNotice(order)
        show(done, "completed")
        done.findViewById<RateBarView>(2131297533).updateRating(5f, true)
        idle()
        val rate = done.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_RATE")
        check(rate is RateOrderDialog) { "no rating dialog: $rate" }
        val tips = done.findViewById<RecyclerView>(2131297092)
        check(visibleTexts(tips).size > 1) { "the tips row shows only ${visibleTexts(tips)}" } // its amounts side by side
        clickText(tips, visibleTexts(tips).first())
        waitFor("set_tea") { order.tip > 0 }
        rate.requireView().findViewById<RateBarView>(2131296923).updateRating(5f, true) // the dialog's own stars
        clickText(rate.requireView(), rate.getString(R.string.action_send))
        waitFor("the rating on the server") { order.rating == 5 }
    }

    // The completed trip's notice: the comment typed in its rating dialog reaches the server with the stars
    @Test
    fun rateTheTripWithACommentInTheNotice() {
        val order = placeOrder()
        val done = completedNotice(order)
        done.findViewById<RateBarView>(2131297533).updateRating(4f, true)
        idle()
        val rate = done.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_RATE") as RateOrderDialog
        rate.requireView().findViewById<RateBarView>(2131296923).updateRating(4f, true) // the dialog's own stars
        rate.requireView().findViewById<TextView>(2131296505).setText("Kind driver")
        clickText(rate.requireView(), rate.getString(R.string.action_send))
        waitFor("the rating on the server") { order.rating == 4 }
        check(order.ratingNote == "Kind driver") { "the server's note: '${order.ratingNote}'" }
    }

    /** Ends [order]'s trip at its destination and opens the completed notice that the app shows for it. */
    private fun completedNotice(order: Order): NotificationOrderHasCompletedActivity {
        val radar = radarWithDriver(order) // the app follows the car before the trip ends, as on a real trip
        synchronized(server.state) { order.stage = Codes.CLIENT_IN_CAR; order.status = Codes.EXECUTING
            order.driver!!.pos.lat = order.destination.lat; order.driver!!.pos.lng = order.destination.lng }
        server.orders.step(order.id)
        return open(radar, NotificationOrderHasCompletedActivity::class.java)
    }

    // Rate a finished trip from its details in the history: the rating screen shows the server's questions, and
    // the stars reach the server; its quality-service button dials the city's OKK number
    @Test
    fun rateTheTripFromItsDetails() {
        val order = placeOrder(steps = 1) // a driver takes it, and the trip ends
        val details = finishedTripDetails(order)
        clickText(details.window.decorView, "Rate the trip")
        val rating = open(details, OrderRatingActivity::class.java)
        waitFor("the server's questions on the rating screen") { show(rating, "rating").any { "Polite driver" in it } }
        rating.binding.okkButton.tap() // the quality service's call dials the city's OKK number
        next(rating, "the dialer") { it.action == Intent.ACTION_DIAL }.let { check(it.data == Uri.parse("tel:+70000000002")) { "dialed ${it.data}" } }
        rating.binding.rateBar.updateRating(4f, true)
        rating.binding.sendButton.tap()
        waitFor("the rating on the server") { order.rating == 4 }
    }

    // The comment typed beside the stars on the rating screen reaches the server with them
    @Test
    fun rateTheTripWithAComment() {
        val order = placeOrder(steps = 1)
        val details = finishedTripDetails(order)
        clickText(details.window.decorView, "Rate the trip")
        val rating = open(details, OrderRatingActivity::class.java)
        rating.binding.rateBar.updateRating(3f, true)
        rating.binding.extra.setText("Late & no air conditioning")
        rating.binding.sendButton.tap()
        waitFor("the rating on the server") { order.rating == 3 }
        check(order.ratingNote == "Late & no air conditioning") { "the server's note: '${order.ratingNote}'" }
    }

    // Share a finished trip from its details in the history: the link carries the code the server gave out
    @Test
    fun shareTheTripFromItsDetails() {
        val order = placeOrder(steps = 1)
        val details = finishedTripDetails(order)
        clickText(details.window.decorView, "Share")
        val chooser = next(details, "the share sheet") { it.action == Intent.ACTION_CHOOSER }
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val code = synchronized(server.state) { server.state.tempCodes.entries.single { it.value == order.id }.key }
        check(link.endsWith("/orders/hash/$code")) { "shared '$link'" }
    }

    /** Ends the trip of [order] on the server and opens its details from the history in the main screen's drawer. */
    private fun finishedTripDetails(order: Order): OrderDetailsActivity {
        synchronized(server.state) { order.status = Codes.COMPLETED; order.stage = Codes.CAR_COMPLETED }
        val main = openMainScreen()
        main.binding.viewToolbarBtnMenu.performClick()
        waitFor("the drawer to open") { main.binding.drawerLayout.computeScroll(); main.isDrawerOpen() }
        clickText(main.window.decorView, main.getString(R.string.profile_menu_history))
        val history = follow(main, OrdersHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.list)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> visibleTexts(r).any { "Station Square" in it } } }
        waitFor("the trip in the history") { list.layoutFull(); row() != null }
        row()!!.performClick()
        return follow(history, OrderDetailsActivity::class.java)
    }
}
