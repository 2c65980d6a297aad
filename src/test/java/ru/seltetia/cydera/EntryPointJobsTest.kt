/*
 * The app's entry points beside the launcher: a blocked account's notice, links and shortcuts, the dialog host, push
 * messages and their notification actions, the active-order notification and the map session on a car screen.
 */
package ru.seltetia.cydera

import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import java.net.URLEncoder
import org.json.JSONObject
import server.Codes
import server.Order
import tgf.platform.messaging.google.MessagingService
import unnamed.TextCodec
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.car.app.Screen
import androidx.car.app.SurfaceContainer
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestAppManager
import androidx.car.app.testing.TestCarContext
import androidx.lifecycle.Lifecycle
import android.net.Uri
import android.widget.EditText
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.alneria.sdk.androidauto.AndroidAutoMapSession
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.Zoom
import ru.seltetia.cydera.receivers.NotificationMessagingReceiver
import ru.seltetia.cydera.service.activeorder.ActiveOrderNotificationService
import ru.seltetia.cydera.ui.activities.DeeplinkActivity
import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import unnamed.GeoPoint2
import unnamed.DataLoaderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.ServerManager

class EntryPointJobsTest : ProgramRun() {
    // An account of this class alone: what its tests set on the server touches no other class's sign-in.
    override val phone = "79110006060"

    // An account the server keeps blocked gets the blocked notice after the loading, not the map
    @Test
    fun aBlockedAccountSeesTheBlockedNotice() {
        server.state.account(phone).status = 1 // AccountStatus.BLOCKED
        // The response cache is process-wide here (one JVM): an earlier test's settings would answer in the server's place.
        unnamed.diskCache?.clear()
        try {
            val notice = follow(signInTo(null), NotificationAccountBlockedActivity::class.java)
            val texts = show(notice, "blocked notice")
            check(notice.getString(R.string.api_error_user_blocked) in texts) { "the notice does not say so: $texts" }
            // Its action calls the city's quality-control phone, which the server's settings name.
            shadowOf(notice.application).grantPermissions(android.Manifest.permission.CALL_PHONE)
            clickText(notice.window.decorView, notice.getString(R.string.ok))
            val call = shadowOf(notice).nextStartedActivity
            check(call?.data == Uri.parse("tel:+70000000002")) { "the action started $call" }
        } finally {
            server.state.account(phone).status = 0
            // Process-wide here (one JVM): the response cache holds the refusal, and the failed-loading flag would make
            // the next test's app load again, signed out, on its first network change.
            unnamed.diskCache?.clear()
            DataLoaderInteractor.initialLoadingFailed = false
        }
    }

    // An order link fills the route and opens the order panel; a tracking link and the two launcher shortcuts
    // open their screens over the map, once each (the promo link: addAPromoCodeFromALink)
    @Test
    fun openTheAppFromLinksAndShortcuts() {
        val start = signIn(link("https://taxi.example/app/order?from=59.939,30.315&to=59.9355,30.3005"))
        val main = shadowOf(start).nextStartedActivity
        val booking = PreparingOrderInteractorImpl.bookingState
        val route = listOfNotNull(booking.pickUpAddress?.location) + booking.dropOffAddresses.map { it.location }
        booking.pickUpAddress = null // process-wide, as in aGeoLinkBecomesTheDropOff
        booking.dropOffAddresses = ArrayList()
        check(main.getBooleanExtra("EXTRA_SHOW_ORDER_BOOL", false)) { "no order panel: ${main.extras}" }
        check(route == listOf(GeoPoint2(59.939, 30.315), GeoPoint2(59.9355, 30.3005))) { "the route is $route" }

        val opened = listOf(
            link("https://taxi.example/orders/hash/ab12"), shortcut("OPEN_ORDERS"), shortcut("OPEN_FAVORITE_TRIPS"),
        ).map { overMap(it) }
        check(opened.map { it.component?.className } == listOf(RadarActivity::class.java, OrdersHistoryActivity::class.java,
            FavoritePlacesParentActivity::class.java).map { it.name }) { "opened $opened" }
        check(opened[0].getStringExtra("extra_order_hash") == "ab12") { "tracks ${opened[0].extras}" }
    }

    // A promo link's dialog host adds the code to the account on the server
    @Test
    fun addAPromoCodeFromALink() {
        val account = server.state.account(phone)
        try {
            follow(signInTo(link("https://taxi.example/app/promo?code=WELCOME10")), DialogWrapperActivity::class.java)
            waitFor("set_promo_code_2") { synchronized(server.state) { account.promos.any { it.code == "WELCOME10" } } }
        } finally {
            synchronized(server.state) { account.promos.clear() }
        }
    }

    // A push the server asks to be acknowledged shows its notification and is answered with callback_gcm
    @Test
    fun aPushShowsItsNotification() {
        signIn()
        push(JSONObject().put("type", 15).put("title", "Stub Taxi").put("text", "Rides are 10% off today")
            .put("need_response", 1).put("type_id", "77"))
        waitFor("callback_gcm") { sent("callback_gcm") }
        val callback = synchronized(server.log) { server.log.last { it.type == "callback_gcm" } }
        check(callback.s("type") == "15" && callback.s("type_id") == "77") { "callback_gcm ${callback.params}" }
        val shown = notifications().map { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() }
        check("Rides are 10% off today" in shown) { "notifications: $shown" }
    }

    // A driver-assigned push that comes before the app has its server back (as in a process the push starts) is
    // shown all the same, without the driver's photo
    @Test
    fun aDriverAssignedPushIsShownWithoutThePhoto() {
        signIn()
        val order = arrivedOrder()
        val found = ServerManager.restoredState
        try {
            ServerManager.restoredState = null // a new process reads it back at its first request
            push(JSONObject().put("type", 1).put("order_id", order.id).put("a_id_driver", order.driver!!.id.toString()).put("text", "A car is coming"))
            waitFor("the driver-assigned notification") { notifications().any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "A car is coming" } }
        } finally {
            ServerManager.restoredState = found
            drop(order)
        }
    }

    // The driver-arrived notification's reply action sends the typed text to the driver and takes the
    // notification down (this build's service is a truck service, which gets no "client notified" action)
    @Test
    fun answerTheDriverFromTheNotification() {
        signIn()
        val order = arrivedOrder()
        try {
            val reply = driverArrivedReply(order)
            // An empty reply is dropped by the app; the typed one that follows reaches the driver alone.
            for (text in listOf("", "Coming down")) {
                reply.actionIntent.send(RuntimeEnvironment.getApplication(), 0, typed(reply, text))
            }
            waitFor("the reply on the server") { synchronized(server.state) { order.messages.any { it.text == "Coming down" } } }
            check(synchronized(server.state) { order.messages.map { it.text } } == listOf("Coming down")) { "sent: ${order.messages.map { it.text }}" }
            check(notifications().none { it.actions?.contains(reply) == true }) { "the notification stays" }
        } finally {
            drop(order)
        }
    }

    // A reply from the notification keeps its broadcast open until the text is on the server: an idle app's process,
    // which the system may end once the broadcast is done, is kept until then
    @Test
    fun aReplyFromTheNotificationIsHeldUntilSent() {
        signIn()
        val order = arrivedOrder()
        try {
            val reply = driverArrivedReply(order)
            val app = RuntimeEnvironment.getApplication()
            reply.actionIntent.send(app, 0, typed(reply, "On my way"))
            idle()
            val receiver = shadowOf(shadowOf(app).registeredReceivers.first { it.broadcastReceiver is NotificationMessagingReceiver }.broadcastReceiver)
            check(receiver.wentAsync()) { "the broadcast ended when onReceive returned" }
            waitFor("the broadcast to end") { shadowOf(receiver.originalPendingResult).future.isDone }
            check(synchronized(server.state) { order.messages.any { it.text == "On my way" } }) { "the broadcast ended before the reply was sent" }
        } finally {
            drop(order)
        }
    }

    // While an order of the account runs, its notification stays in the foreground; when the order ends, it goes
    @Test
    fun aRunningOrderStaysInTheNotifications() {
        val order = arrivedOrder()
        try {
            signIn()
            // The driver-arrived notification opens the order's screen, which tracks it.
            pushDriverArrived(order)
            waitFor("the driver-arrived notification") { notifications().any { it.contentIntent != null && it.actions?.isNotEmpty() == true } }
            val open = shadowOf(notifications().first { it.actions?.isNotEmpty() == true }.contentIntent).savedIntents.last()
            val radar = Robolectric.buildActivity(RadarActivity::class.java, open).setup()
            val app = RuntimeEnvironment.getApplication()
            waitFor("the active-order service") { shadowOf(app).peekNextStartedService() != null }
            val start = shadowOf(app).nextStartedService
            check(start.component?.className == ActiveOrderNotificationService::class.java.name) { "started $start" }
            val service = Robolectric.buildService(ActiveOrderNotificationService::class.java, start).create().startCommand(0, 1)
            val shown = shadowOf(service.get()).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TITLE)
            check(!shown.isNullOrBlank()) { "no order notification in the foreground" }
            // The order ends on the server: the app's tracking sees it and the notification goes.
            synchronized(server.state) { order.status = Codes.COMPLETED; order.stage = Codes.CAR_COMPLETED; order.driver?.orderId = 0 }
            waitFor("the service to be stopped", seconds = 60) { shadowOf(app).nextStoppedService?.component?.className == ActiveOrderNotificationService::class.java.name }
            service.destroy() // as the system does with a stopped service
            radar.pause().stop().destroy()
        } finally {
            drop(order)
        }
    }

    // A car app's map session shows the map on the car's screen, moves it with the driver's scroll and pinch,
    // and hands a tap on it to the app
    @Test
    fun moveTheMapOnACarScreen() {
        val carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        val session = CarMapSession()
        val host = SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        val surface = carContext.getCarService(TestAppManager::class.java).surfaceCallback ?: error("no surface callback")
        surface.onSurfaceAvailable(SurfaceContainer(Surface(SurfaceTexture(0)), 800, 480, 160))
        idle()
        val camera = (session.map ?: error("no map on the car screen")).camera
        val centre = camera.position.point
        surface.onScroll(200f, 0f) // the finger goes left: the map shows what is east
        check(camera.position.point.longitude.value > centre.longitude.value) { "scrolled to ${camera.position}" }
        surface.onScale(400f, 240f, 2f)
        check(camera.position.zoom == Zoom(15f)) { "scaled to ${camera.position}" }
        surface.onClick(120f, 80f)
        check(session.taps == listOf(120f to 80f)) { "taps ${session.taps}" }
        host.moveToState(Lifecycle.State.DESTROYED)
    }

    /** The README's car session, as a car app writes it. */
    private class CarMapSession : AndroidAutoMapSession(MapOptions().apply { position = CameraPosition(GeoPoint(59.94, 30.31), Zoom(14f)) }) {
        var map: Map? = null
        val taps = ArrayList<Pair<Float, Float>>()

        override fun onCreateScreen(intent: Intent): Screen = object : Screen(carContext) {
            override fun onGetTemplate() = NavigationTemplate.Builder()
                .setActionStrip(ActionStrip.Builder().addAction(Action.APP_ICON).build()).build()
        }

        override fun onMapReady(map: Map) {
            this.map = map
        }

        override fun onSurfaceClicked(x: Float, y: Float) {
            taps.add(x to y)
        }
    }

    /** Hands [command] to the app's messaging service as Firebase delivers a data push of the server: doubly URL-encoded, in the app's text code. */
    private fun push(command: JSONObject) {
        val text = TextCodec.encodeString2(URLEncoder.encode(URLEncoder.encode(command.toString(), "UTF-8"), "UTF-8"))
        Robolectric.setupService(MessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("stub@fcm.googleapis.com").setMessageId("m${command.hashCode()}").addData("command", text).build())
    }

    /** The server's driver-arrived push of [order] (push type 2). */
    // Pushes the driver's arrival for the order and returns the reply action of its notification
    private fun driverArrivedReply(order: Order): Notification.Action {
        pushDriverArrived(order)
        waitFor("the driver-arrived notification") { notifications().any { it.actions?.any { a -> a.remoteInputs != null } == true } }
        return notifications().flatMap { it.actions.orEmpty().toList() }.first { it.remoteInputs != null }
    }

    // The intent of a reply typed into the notification
    private fun typed(reply: Notification.Action, text: String) =
        Intent().also { RemoteInput.addResultsToIntent(reply.remoteInputs, it, Bundle().apply { putCharSequence("KEY_REMOTE_INPUT", text) }) }

    private fun pushDriverArrived(order: Order) = push(JSONObject().put("type", 2).put("order_id", order.id)
        .put("order_city", server.state.cityId).put("a_id_driver", order.driver!!.id.toString()).put("type_driver", 0).put("text", "The car is waiting"))

    private fun notifications(): List<Notification> {
        idle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        return shadowOf(manager).allNotifications
    }

    /** An order of this account on the server whose driver has arrived and waits (the server's clock held). */
    private fun arrivedOrder(): Order = synchronized(server.state) {
        server.orders.autoAdvance = false
        val points = mutableListOf(JSONObject().put("x", 59.939).put("y", 30.315).put("a", "Garden Street").put("h", "1"),
            JSONObject().put("x", 59.9355).put("y", 30.3005).put("a", "River Embankment").put("h", "7"))
        val order = Order(server.state.nextId(), phone, server.state.cityId, "taxi", 1, points)
        server.state.orders[order.id] = order
        order.driver = server.state.drivers.first { it.orderId == 0L }.also { it.orderId = order.id }
        order.stage = Codes.DRIVER_ARRIVED
        order
    }

    /** Takes the order off the server and lets its clock run again: the next test of this account starts with none. */
    private fun drop(order: Order) = synchronized(server.state) {
        server.state.orders.remove(order.id)
        order.driver?.orderId = 0
        server.orders.autoAdvance = true
    }

    /** Signs in with the code the server sent; ends when the loading has started a screen (the last one started is on top). */
    private fun signInTo(intent: Intent?): StartActivity {
        val start = toCodeScreen(intent)
        start.findViewById<EditText>(R.id.password_input).setText(server.auth.codeFor(phone))
        clickText(start.window.decorView, start.getString(R.string.sign_in_button))
        waitFor("a screen after the loading", seconds = 60) { shadowOf(start).peekNextStartedActivity() != null }
        return start
    }

    /** A link as the browser hands it on: DeeplinkActivity forwards it to StartActivity. */
    private fun link(uri: String): Intent {
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()
        return shadowOf(deeplink).nextStartedActivity ?: error("DeeplinkActivity started nothing")
    }

    /** A launcher shortcut of res/xml/shortcuts.xml. */
    private fun shortcut(tag: String) = Intent(Intent.ACTION_VIEW).setClassName("ru.seltetia.cydera", StartActivity::class.java.name)
        .putExtra("ru.cydera.android.SHORTCUT_TAG", tag)

    /** Starts the signed-in app with [intent]; returns what it opened over the map. */
    private fun overMap(intent: Intent): Intent {
        val loading = DataLoaderInteractor.initialLoadingJob
        val controller = Robolectric.buildActivity(StartActivity::class.java, intent).setup()
        val start = controller.get()
        waitFor("MainActivity for ${intent.data ?: intent.extras}", seconds = 60) { shadowOf(start).peekNextStartedActivity() != null }
        // The app's data loaded before: the loading screen goes on at once and loads again; each opens once all the same.
        waitFor("the loading again") { DataLoaderInteractor.initialLoadingJob.let { it !== loading && it?.isCompleted == true } }
        idle()
        val all = generateSequence { shadowOf(start).nextStartedActivity }.toList()
        controller.destroy() // finished, as the system would destroy it
        check(all.size == 2) { "started ${all.map { it.component?.className }}" }
        val over = all[0] // the last one started
        val main = all[1]
        check(main?.component?.className == MainActivity::class.java.name) { "started $main, then $over" }
        return over
    }
}
