/*
 * Parses incoming push messages into typed message objects and reacts to each one. Order events
 * update the order state, registered listeners may claim a message, and unclaimed messages become
 * system notifications or run commands. handlePushData first tries to read the "command" field as
 * an encrypted command keyed on the device UUID, and otherwise as doubly URL-encoded JSON
 * dispatched on its "type" number. The authorization and app-lifecycle flows collected in init
 * both lead to refreshTokenIfDue, which resends the stored push token at most once a day while the
 * app is in the foreground and authorized. All background work runs on the one scope built here,
 * and several branches cast this to ChatNotifier, so a subclass that is not one fails with
 * ClassCastException on those paths.
 */
package unnamed

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.bumptech.glide.Glide
import org.json.JSONObject
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import ru.seltetia.cydera.receivers.NotificationMessagingReceiver
import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply showNotification, which notifyNow calls, so every plain title-and-text push
 * ends up in the subclass's implementation.
 */
abstract class PushNotificationHandler(
    val context: Context,
    appPrefs: AppSettings,
    val authInteractor: AuthInteractor,
    val messagingInteractor: CoroutineScopeHolder,
    val chatStateController: ChatStateController,
    val chatMessagesController: NewDriverMessageStore,
    val orderInteractor: OrderInteractor,
    val personalAccountInteractor: PaymentCacheManager,
    val familyScoreInteractor: RatingsRepository,
    val duplicateOrderUtils: OrdersCoordinator,
    val appLifecycleObservable: ForegroundTracker,
    val orderAccelerationInteractor: OrderAccelerationInteractor,
    val uuidProvider: UuidProvider,
    val repositoryConfigWatcher: AddedAddressesManager
) {
    /**
     * The token fields that onNewToken writes and refreshTokenIfDue reads, gcmToken and
     * gcmTokenLastSendTime, are kept in these preferences, so they persist between pushes.
     */
    val appPrefs: AppPreferences = appPrefs
    /**
     * Every coroutine this class starts (token sends, commands, chat state, response records) is
     * launched on this one scope, whose context combines DispatcherProvider.create() with
     * IoDispatcher.dispatcher.
     */
    val scope = ScopeFactory.create(DispatcherProvider.create() + IoDispatcher.dispatcher)
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the last token-send job. refreshTokenIfDue starts a new job only when this is null or
     * no longer active, so two sends never run at once.
     */
    var tokenJob: CoroutineJob? = null
    /**
     * Every parsed message is offered to each listener in list order. A listener returning true
     * suppresses the built-in notification handling, but the loop still calls all the other
     * listeners.
     */
    val listeners = ArrayList<OrderEventListener>()

    init {
        val authorizedFlow = authInteractor.sendingFlow
        // Forwards each Boolean emitted by the auth flow to onAuthorizationStateChanged on this
        // instance.
        val onAuthorizationChanged = FunctionReferenceAdapter(2, this, PushNotificationHandler::class.java, "onAuthorizationStateChanged", "onAuthorizationStateChanged(Z)V", 4, 9)
        // The collection runs inside scope, so it keeps listening for as long as that scope stays
        // active.
        FlowUtils.collect(CollectingFlow(authorizedFlow, onAuthorizationChanged, 4), scope)
        val lifecycleFlow = appLifecycleObservable.stateFlow
        // Forwards each AppLifecycleState emitted by the foreground tracker to
        // onAppLifecycleStateChanged, which re-checks whether the token is due.
        val onLifecycleChanged = FunctionReferenceAdapter(2, this, PushNotificationHandler::class.java, "onAppLifecycleStateChanged", "onAppLifecycleStateChanged(Ltgf/core/common/lifecycle/AppLifecycleState;)V", 4, 10)
        FlowUtils.collect(CollectingFlow(lifecycleFlow, onLifecycleChanged, 4), scope)
    }

    companion object {
        @JvmStatic
        fun notifyNow(pushNotificationHandler: PushNotificationHandler, title: String, text: String) {
            // The current time in milliseconds, cut to its low 32 bits, serves as the notification
            // id. The id can be negative, and consecutive calls almost always get different ids,
            // so an earlier notification is not replaced. No content intent and no actions are
            // passed.
            pushNotificationHandler.showNotification(title, text, System.currentTimeMillis().toInt(), null, null)
        }
    }

    /**
     * Works in four stages: decode the "command" value into a message, apply order-state side
     * effects, offer the message to listeners, and, when no listener claims it, show a
     * notification or run a command. A missing or empty command, or a type that maps to null, ends
     * the method before listeners are called.
     */
    fun handlePushData(data: Map<String, String>) {
        // The device UUID is the only key material for the encrypted-command path below.
        val deviceUuid = AppModule.getDeviceUuid()
        var parsed: BaseMessage? = null
        val rawCommand = data["command"]
        // A missing or empty "command" leaves parsed null, so the guard after parsing returns
        // without doing anything.
        if (rawCommand != null && rawCommand.length > 0) {
            var command: String = rawCommand
            try {
                // TextCodec.decodeString2 is tried first. If it throws, the raw string is used
                // unchanged for both parsing paths.
                command = TextCodec.decodeString2(command)
            } catch (e: Throwable) {
            }
            // A command may come encrypted with a key derived from the device UUID
            var parsedCommand: ParsedCommand? = null
            // Any exception in this block is swallowed and leaves parsedCommand null, which sends
            // control on to the JSON path.
            try {
                // A value wrapped in braces is read as a JSON object whose "text" field carries
                // the payload. Any other value is taken whole as the payload.
                val text = if (command.startsWith("{") && command.endsWith("}")) {
                    JSONObject(command).optString("text")
                } else {
                    command
                }
                // Percent-decoding is applied only to a non-empty text, so an empty payload passes
                // through as is.
                val payload: String? = if (text.length != 0) Uri.decode(text) else text
                if (payload != null) {
                    // The MD5 hex string of the device UUID is the key for both the byte
                    // permutation and the decryption.
                    val key = Md5Utils.md5Hex(deviceUuid)
                    val bytes = payload.toByteArray(Charsets.UTF_8)
                    // The return value is ignored, so the decryption on the next line reads the
                    // same bytes array that was handed to the permutation. The permutation has to
                    // run before decryptBytes.
                    KeyedByteShuffler.permuteByKey(key, bytes)
                    val decoded = CipherUtils.decryptBytes("0000000000000000".toByteArray(Charsets.UTF_8), key.toByteArray(Charsets.UTF_8), bytes)
                    // A null decryption result yields no command, which falls through to the JSON
                    // path.
                    parsedCommand = if (decoded != null) CommandDecoder.decode(decoded) else null
                }
            } catch (e: Throwable) {
            }
            // A successfully decoded command takes priority. The JSON branch runs only when
            // decryption or command decoding produced nothing.
            if (parsedCommand != null) {
                parsed = CommandRequest(parsedCommand)
            } else {
                // Otherwise the payload is doubly URL-encoded JSON
                val json = try {
                    // The value is URL-decoded twice before JSON parsing, so "%257B" becomes "%7B"
                    // and then "{". Malformed input gives null here and therefore no message.
                    JSONObject(URLDecoder.decode(URLDecoder.decode(command, "UTF-8"), "UTF-8"))
                } catch (e: Throwable) {
                    null
                }
                if (json != null) {
                    // optInt yields 0 when "type" is missing or not numeric, and 0 falls to the
                    // else branch, parseDefault.
                    parsed = when (json.optInt("type")) {
                        1 -> {
                            // A missing order_id gives 0, which the dispatch below treats as "no
                            // order", so neither a state update nor a notification follows.
                            val orderId = json.optLong("order_id", 0L)
                            json.optInt("order_city", 0)
                            val driverId = json.optString("a_id_driver", "0")
                            val driverType = json.optInt("type_driver", 0)
                            val driverName = json.optString("dr_name")
                            val emptyKeyValue = json.optString("")
                            json.optInt("type_auto_id", -1)
                            val carBrand = json.optString("a_marka")
                            val carModel = json.optString("a_model")
                            val carColor = json.optString("a_color")
                            val carNumber = json.optString("a_number")
                            JsonParsingUtils.parseCoordinates(json)
                            JsonParsingUtils.parsePreviousCoordinates(json)
                            json.optDouble("a_dist", 0.0)
                            json.optInt("c_auto_total", -1)
                            val paymentType = JsonParsingUtils.parsePaymentType(json)
                            val cardId = json.optString("bk_card_id")
                            json.optLong("id_client", -1L)
                            json.optLong("t_work", 0L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            // Only the exact value 1 requests a response. Any other number, or a
                            // missing field, means false.
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            // Driver-assigned messages later trigger ORDER_STATUS_CHANGED and an
                            // order notification, with an avatar when one is available.
                            DriverAssignedPush(orderId, driverId, driverType, driverName, emptyKeyValue, carBrand, carModel, carColor, carNumber, paymentType, cardId, title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        2 -> {
                            val orderId = json.optLong("order_id", 0L)
                            val cityId = json.optInt("order_city", 0)
                            val driverId = json.optString("a_id_driver", "0")
                            val driverType = json.optInt("type_driver", 0)
                            val driverName = json.optString("dr_name")
                            val emptyKeyValue = json.optString("")
                            json.optInt("type_auto_id", -1)
                            val carBrand = json.optString("a_marka")
                            val carModel = json.optString("a_model")
                            val carColor = json.optString("a_color")
                            val carNumber = json.optString("a_number")
                            JsonParsingUtils.parseCoordinates(json)
                            JsonParsingUtils.parsePreviousCoordinates(json)
                            json.optDouble("a_dist", 0.0)
                            json.optInt("c_auto_total", -1)
                            val paymentType = JsonParsingUtils.parsePaymentType(json)
                            val cardId = json.optString("bk_card_id")
                            json.optLong("id_client", -1L)
                            json.optLong("t_work", 0L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            // Unlike type 1, this keeps order_city, which is later used to look up
                            // the vehicle type for the map action.
                            DriverArrivedPush(orderId, cityId, driverId, driverType, driverName, emptyKeyValue, carBrand, carModel, carColor, carNumber, paymentType, cardId, title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        3 -> {
                            val autoTotal = json.optInt("c_auto_total", -1)
                            val autoB = json.optInt("c_auto_b", -1)
                            // This is total minus b only when both fields are present. For
                            // example, 500 and 120 give 380, while either field missing gives -1.
                            val autoDifference = if (autoTotal != -1 && autoB != -1) autoTotal - autoB else -1
                            val orderId = json.optLong("order_id", 0L)
                            val cityId = json.optInt("order_city", 0)
                            // This type reads the driver from "id_driver", whereas types 1 and 2
                            // use "a_id_driver". The default is "0" in every case.
                            val driverId = json.optString("id_driver", "0")
                            val driverType = json.optInt("type_driver", 0)
                            val typeAutoId = json.optInt("type_auto_id", -1)
                            // Only is_order_rated equal to 1 marks the order as rated, and only
                            // unrated orders with driverType 0 get the pay action later.
                            val isRated = json.optInt("is_order_rated", 0) == 1
                            val title = json.optString("title")
                            json.optInt("cashback", 0)
                            val paymentType = JsonParsingUtils.parsePaymentType(json)
                            val cardId = json.optString("bk_card_id")
                            json.optLong("id_client", -1L)
                            json.optLong("t_work", 0L)
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            val dateTime = JsonParsingUtils.parseDateTime(json)
                            OrderCompletedPush(orderId, cityId, driverId, driverType, typeAutoId, isRated, autoTotal, autoDifference, paymentType, cardId, title, text, type, needResponse, typeId, dateTime)
                        }
                        // Type 4 shares the else fallback, parseDefault.
                        4 -> JsonParsingUtils.parseDefault(json)
                        6 -> {
                            val orderId = json.optLong("order_id", 0L)
                            json.optInt("order_city", 0)
                            json.optInt("type_auto_id", -1)
                            json.optInt("c_auto_total", -1)
                            val paymentType = JsonParsingUtils.parsePaymentType(json)
                            val cardId = json.optString("bk_card_id")
                            json.optLong("id_client", -1L)
                            json.optLong("t_work", 0L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            OrderCancelledPush(orderId, paymentType, cardId, title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        // These types produce no message, so the method returns before any
                        // listener or notification sees them.
                        10, 13, 29 -> null
                        12 -> {
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            // Plain-text pushes carry no title, and the display branch shows them
                            // with an empty title.
                            PlainTextPush(text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        15 -> {
                            json.optLong("id_client", -1L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            LocalNotification(title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        16 -> {
                            json.optLong("id_client", -1L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            OrderUpdatePush(title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        17 -> {
                            json.optLong("id_client", -1L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            ScheduledNotification(title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        20 -> {
                            json.optLong("id_client", -1L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            ServiceNotificationPush(title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        28 -> {
                            json.optLong("id_client", -1L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            NotificationRequest(title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        30 -> {
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            ErrorCallbackMessage(text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        31 -> {
                            val orderId = json.optLong("order_id", 0L)
                            val cityId = json.optInt("order_city", 0)
                            val driverId = json.optString("driver_id", "0")
                            val text = json.optString("text")
                            // The empty-key value read here goes into OrderInfoPush.
                            val emptyKeyValue = json.optLong("", 0L)
                            json.optInt("", 0)
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            OrderInfoPush(orderId, cityId, driverId, text, emptyKeyValue, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        34 -> {
                            val parts = json.optString("c_incr_2_0").split(*charArrayOf())
                            // Each split position falls back when it is absent or not numeric:
                            // order id 0, offer number -1, count 0, flag false, and sums -1.
                            val orderId = parts.getOrNull(0)?.toLongOrNull() ?: 0L
                            val offerNumber = parts.getOrNull(1)?.toIntOrNull() ?: -1
                            val offerCount = parts.getOrNull(2)?.toIntOrNull() ?: 0
                            val offerFlag = parts.getOrNull(3)?.toIntOrNull() == 1
                            val baseSum = parts.getOrNull(4)?.toIntOrNull() ?: -1
                            val extraSum = parts.getOrNull(5)?.toIntOrNull() ?: -1
                            val cityId = json.optInt("order_city", 0)
                            json.optInt("type_auto_id", -1)
                            val paymentType = JsonParsingUtils.parsePaymentType(json)
                            // For example, a base of 150 and an extra of 50 give 200. When both
                            // sums are missing, the result is -1 + -1 = -2.
                            val totalSum = baseSum + extraSum
                            val cardId = json.optString("bk_card_id")
                            json.optLong("id_client", -1L)
                            json.optLong("t_work", 0L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            AccelerationOfferPush(orderId, cityId, paymentType, totalSum, baseSum, extraSum, cardId, offerFlag, offerNumber, offerCount, title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        35 -> {
                            val parts = json.optString("c_incr_pult").split(*charArrayOf())
                            val orderId = parts.getOrNull(0)?.toLongOrNull() ?: 0L
                            val offerNumber = parts.getOrNull(1)?.toIntOrNull() ?: -1
                            // The third position is kept as a raw string and defaults to "0".
                            val offerCode = parts.getOrNull(2) ?: "0"
                            val baseSum = parts.getOrNull(3)?.toIntOrNull() ?: -1
                            val extraSum = parts.getOrNull(4)?.toIntOrNull() ?: -1
                            val cityId = json.optInt("order_city", 0)
                            json.optInt("type_auto_id", -1)
                            val paymentType = JsonParsingUtils.parsePaymentType(json)
                            // totalSum and baseSum are passed on, but extraSum is not part of
                            // ScheduledPaymentRequest.
                            val totalSum = baseSum + extraSum
                            val cardId = json.optString("bk_card_id")
                            json.optLong("id_client", -1L)
                            json.optLong("t_work", 0L)
                            val title = json.optString("title")
                            val text = json.optString("text")
                            val type = json.optInt("type")
                            val needResponse = json.optInt("need_response", 0) == 1
                            val typeId = json.optString("type_id")
                            ScheduledPaymentRequest(orderId, cityId, paymentType, totalSum, baseSum, cardId, offerCode, offerNumber, title, text, type, needResponse, typeId, JsonParsingUtils.parseDateTime(json))
                        }
                        else -> JsonParsingUtils.parseDefault(json)
                    }
                }
            }
        }
        // Nothing parsed means nothing to react to.
        val message = parsed ?: return
        val resId = 2131820551
        // These state updates run before the listeners and whether or not a listener later claims
        // the message. A zero order id skips them.
        if (message is DriverAssignedPush) {
            val orderId = message.orderId
            if (orderId != 0L) {
                (orderInteractor as OrderManager).handleOrderEvent(orderId, OrderEventType.ORDER_STATUS_CHANGED)
            }
        } else if (message is DriverArrivedPush) {
            val orderId = message.orderId
            if (orderId != 0L) {
                (orderInteractor as OrderManager).handleOrderEvent(orderId, OrderEventType.ORDER_STATUS_CHANGED)
            }
        } else if (message is OrderCancelledPush) {
            val orderId = message.orderId
            if (orderId != 0L) {
                (orderInteractor as OrderManager).handleOrderEvent(orderId, OrderEventType.ORDER_DELETED)
            }
        } else if (message is OrderCompletedPush) {
            val orderId = message.orderId
            if (orderId != 0L) {
                (orderInteractor as OrderManager).handleOrderEvent(orderId, OrderEventType.ORDER_COMPLETED)
            }
        } else if (message is ScheduledPaymentRequest) {
            // A payment-request push invalidates the cached acceleration offers for its order and
            // then asks for fresh ones.
            val orderId = message.orderId
            if (orderId != 0L) {
                val interactor = orderAccelerationInteractor
                val offersCache = interactor.offersCache
                // The lock is on the cache object itself, so the removal is only atomic with
                // respect to other code that synchronizes on that same map.
                synchronized(offersCache) {
                    interactor.offersCache.remove(orderId)
                }
                interactor.refreshOffers(orderId)
            }
        }
        // There is no short circuit: every listener sees the message even after one has already
        // returned true.
        var handled = false
        for (listener in listeners) {
            if (listener.onMessage(message)) {
                handled = true
            }
        }
        // The built-in reactions, including the response and flag jobs at the end, run only when
        // no listener claimed the message.
        if (!handled) {
            if (message is DriverAssignedPush) {
                val orderId = message.orderId
                val driverId = message.driverId
                if (orderId != 0L) {
                    // A non-ChatNotifier subclass throws ClassCastException here and in the other
                    // notification branches.
                    val manager = (this as ChatNotifier).notificationManager
                    // An avatar is looked up only for a real driver id ("0" means none) with
                    // driverType 0. Every other case shows the notification without a picture.
                    if (driverId != "0" && message.driverType == 0) {
                        // A null result means there is no avatar to load, so the notification is
                        // shown at once without one.
                        val driver = manager.driversInteractor.driverAvatar(600, driverId)
                        if (driver != null) {
                            val callback = CircleBitmapTarget(manager, message)
                            // Glide has to start on the main thread, hence the post. On this path
                            // the notification is left to CircleBitmapTarget, and nothing is shown
                            // directly here.
                            Handler(Looper.getMainLooper()).post { Glide.with(manager.context).asBitmap().load(driver.url).into(callback) }
                        } else {
                            manager.showOrderNotification(message, null)
                        }
                    } else {
                        manager.showOrderNotification(message, null)
                    }
                }
            } else if (message is DriverArrivedPush) {
                if (message.orderId != 0L) {
                    val manager = (this as ChatNotifier).notificationManager
                    val managerContext = manager.context
                    val actions = ArrayList<NotificationCompat.Action>()
                    val orderId = message.orderId
                    val city = manager.regionsInteractor.getCachedService(message.cityId)
                    // The map action is added only when the cached service for the order's city is
                    // TAXI. An unknown city skips it.
                    if (city?.vehicleType == VehicleType.TAXI) {
                        // The broadcast goes to NotificationMessagingReceiver and carries the
                        // order id and notification id 1000, the same id this notification is
                        // posted under.
                        val intent = Intent(managerContext, NotificationMessagingReceiver::class.java)
                            .setAction("ru.cydera.android.ACTION_SET_CLIENT_NOTIFIED")
                            .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                            .putExtra("EXTRA_NOTIFICATION_ID_INT", 1000)
                        // The order id cut to Int is the request code, so each order gets its own
                        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras for the same
                        // order. From API 31 on, a mutability flag is mandatory, so FLAG_IMMUTABLE
                        // is added.
                        val broadcast = PendingIntent.getBroadcast(managerContext, orderId.toInt(), intent,
                            if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                        val actionTitle = managerContext.getString(R.string.action_open_map)
                        val locale = Locale.getDefault()
                        // The action label is upper-cased with the device's default locale.
                        val upperCase = actionTitle.uppercase(locale)
                        actions.add(NotificationHelper.createAction(0, upperCase, broadcast))
                    }
                    if (message.driverType == 0) {
                        // The reply action needs the driver id as an Int. A non-numeric id
                        // silently drops it.
                        val driverNumber = message.driverId.toIntOrNull()
                        if (driverNumber != null) {
                            actions.add(manager.createReplyAction(driverNumber, orderId))
                        }
                    }
                    val title = managerContext.getString(R.string.notification_close_to_you_text)
                    val dateTime = message.dateTime
                    // The server's time is used when present, and the local current time
                    // otherwise.
                    val time = dateTime?.timeInMillis ?: System.currentTimeMillis()
                    val contentIntent = manager.createRadarPendingIntent(orderId)
                    // Arrived, cancelled and completed notifications all use id 1000, so each one
                    // replaces the previous order notification.
                    val notification = NotificationHelper.buildNotification(manager, NotificationChannelType.ORDERS, 1000, title, message.text, contentIntent, null, 2131820552, time, actions).build()
                    manager.notify(1000, notification)
                }
            } else if (message is OrderCancelledPush) {
                val orderId = message.orderId
                val bundle = Bundle()
                // Logs a "refund" analytics event with the order id as transaction id. The event
                // is skipped when firebaseAnalytics is null.
                bundle.putString("transaction_id", orderId.toString())
                val analytics = Analytics.firebaseAnalytics
                if (analytics != null) {
                    analytics.logEvent("refund", bundle)
                }
                val store = duplicateOrderUtils.preferences
                // The stored last order is cleared only when it is the cancelled one, and all
                // three fields are reset together.
                if (store.lastOrderId == orderId) {
                    store.lastOrderId = 0L
                    store.addedTimeStamp = 0L
                    store.jsonLastOrderInfo = null
                }
                val manager = (this as ChatNotifier).notificationManager
                val managerContext = manager.context
                val title = managerContext.getString(R.string.order_canceled_title)
                val dateTime = message.dateTime
                val time = dateTime?.timeInMillis ?: System.currentTimeMillis()
                // In debug builds the notification carries no content intent, so tapping it opens
                // nothing.
                val contentIntent = if (!GfApplication.isDebug) {
                    PendingIntent.getActivity(managerContext, orderId.toInt(), Intent(managerContext, StartActivity::class.java),
                        if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                } else {
                    null
                }
                val notification = NotificationHelper.buildNotification(manager, NotificationChannelType.ORDERS, 1000, title, message.text, contentIntent, null, 2131820554, time, null).build()
                manager.notify(1000, notification)
            } else if (message is OrderCompletedPush) {
                val manager = (this as ChatNotifier).notificationManager
                val managerContext = manager.context
                val actions = ArrayList<NotificationCompat.Action>()
                val orderId = message.orderId
                val contentIntent: PendingIntent?
                if (message.driverType == 0 && !message.isRated) {
                    val city = manager.regionsInteractor.getCachedService(message.cityId)
                    // Cargo (GRUZ) services get a different pay label from other services and from
                    // an unknown city.
                    val actionTitle = managerContext.getString(if (city?.vehicleType == VehicleType.GRUZ) R.string.action_pay_for_order else R.string.action_pay_for_order_auto)
                    val rateIntent = Intent(manager.context, NotificationOrderHasCompletedActivity::class.java)
                        .putExtra("extra_order_id", message.orderId)
                        .putExtra("extra_city_id", message.cityId)
                        .putExtra("extra_tariff_id", message.tariffId)
                        .putExtra("extra_first_payment_type", message.firstPaymentType as Parcelable)
                        .putExtra("extra_first_payment_price", message.firstPaymentPrice)
                        .putExtra("extra_is_rated", message.isRated)
                    // The task stack puts the activity's declared parent under it, so Back leads
                    // into the app. The counter gives each PendingIntent a distinct request code,
                    // so a new one never overwrites an earlier notification's intent.
                    val stackIntent = if (!GfApplication.isDebug) {
                        val stack = TaskStackBuilder.create(managerContext)
                        stack.addParentStack(ComponentName(managerContext, NotificationOrderHasCompletedActivity::class.java))
                        stack.addNextIntent(rateIntent)
                        stack.getPendingIntent(DriverNotificationHelper.requestCodeCounter.incrementAndGet(),
                            if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                    } else {
                        null
                    }
                    val pair = Pair(rateIntent, stackIntent)
                    // The second element is null only in debug builds. That path falls back to
                    // ByteStrings.createActivityPendingIntent, with the order id as request code.
                    if (pair.second != null) {
                        contentIntent = pair.second!!
                        actions.add(NotificationHelper.createAction(R.drawable.ic_payment_white_24dp, actionTitle, pair.second!!))
                    } else {
                        val requestCode = orderId.toInt()
                        contentIntent = ByteStrings.createActivityPendingIntent(managerContext, pair.first, requestCode)
                        actions.add(NotificationHelper.createAction(R.drawable.ic_payment_white_24dp, actionTitle, ByteStrings.createActivityPendingIntent(managerContext, pair.first, requestCode)))
                    }
                } else {
                    contentIntent = if (!GfApplication.isDebug) {
                        PendingIntent.getActivity(managerContext, orderId.toInt(), Intent(managerContext, StartActivity::class.java),
                            if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                    } else {
                        null
                    }
                }
                val title = managerContext.getString(R.string.order_completed_title)
                val dateTime = message.dateTime
                val notification = NotificationHelper.buildNotification(manager, NotificationChannelType.ORDERS, 1000, title, message.text, contentIntent, null, resId,
                    dateTime?.timeInMillis ?: System.currentTimeMillis(), actions).build()
                manager.notify(1000, notification)
            } else if (message is LocalNotification) {
                // Local, service, scheduled, notification-request, update and extra messages all
                // go to notifyNow, each under a new time-based id.
                notifyNow(this, message.title, message.text)
            } else if (message is CommandRequest) {
                val watcher = repositoryConfigWatcher
                val coroutineScope = scope
                val command = message.command
                // An AsyncCommand runs as a coroutine, and a NoOpCommand does nothing. Every other
                // command is handled synchronously or launched below.
                if (command is AsyncCommand) {
                    CoroutineLauncher.launch(coroutineScope, null, null, RunCommandJob(command, null), 3)
                } else if (command !is NoOpCommand) {
                    if (command is DeleteFileCommand) {
                        val storage = Utils.fileStorage
                        // Without a file storage nothing happens. Deletion errors are swallowed.
                        if (storage != null) {
                            val file = (storage as FileStorageImpl).file
                            try {
                                if (file.exists()) {
                                    FileStorageImpl.delete(file)
                                }
                            } catch (e: Throwable) {
                            }
                        }
                    } else if (command is BackgroundCommand) {
                        CoroutineLauncher.launch(coroutineScope, null, null, PushCommandJob(2, null), 3)
                    } else if (command is AddressesCommand) {
                        val addresses = command.addresses
                        // An empty address list is ignored, so clearing the addresses takes the
                        // explicit reset command below.
                        if (!addresses.isEmpty()) {
                            watcher.logger.log("RepositoryConfigWatcher", "onAddressesPushReceived " + addresses.joinToString())
                            watcher.prefs.saveAddedAddresses(addresses)
                            watcher.updateAddedAddresses()
                        }
                    } else if (command is ResetAddressesCommand) {
                        // Stores an empty set under ContextUtils.keys[0] and then lets the watcher
                        // reload its addresses.
                        watcher.prefs.putStringSet(ContextUtils.keys[0], emptySet())
                        watcher.updateAddedAddresses()
                    }
                }
            } else if (message is ServiceNotificationPush) {
                notifyNow(this, message.title, message.text)
            } else if (message is ScheduledNotification) {
                notifyNow(this, message.title, message.text)
            } else if (message is PlainTextPush) {
                // Plain-text pushes have no title, so an empty one is passed.
                notifyNow(this, "", message.text)
            } else if (message is OrderInfoPush) {
                val orderId = message.orderId
                val driverId = message.driverId
                // Both an order id and a driver id are required. The chat state job starts only
                // when the driver chat is not open for this very order.
                if (orderId != 0L && driverId != "0") {
                    val value = chatStateController.driverChatState.value
                    if (!value.isOpen || value.orderId != orderId) {
                        CoroutineLauncher.launch(scope, null, null, SetChatStateCoroutine(this, orderId, message, null), 3)
                    }
                }
            } else if (message is ErrorCallbackMessage) {
                val manager = (this as ChatNotifier).notificationManager
                val managerContext = manager.context
                val dateTime = message.dateTime
                val time = dateTime?.timeInMillis ?: System.currentTimeMillis()
                val title = managerContext.getString(R.string.order_info_title)
                val text = message.text
                // The fixed request code 1002 and notification id 1002 mean that each new error
                // callback replaces the previous one.
                val intent = Intent(managerContext, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE", "")
                val activity = PendingIntent.getActivity(managerContext, 1002, intent,
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                val notification = NotificationHelper.buildNotification(manager, NotificationChannelType.INFO, 1002, title, text, activity, null, resId, time, null).build()
                manager.notify(1002, notification)
            } else if (message is NotificationRequest) {
                notifyNow(this, message.title, message.text)
            } else if (message is OrderUpdatePush) {
                notifyNow(this, message.title, message.text)
            } else if (message is ExtraNotification) {
                notifyNow(this, message.title, message.text)
            } else if (message is AccelerationOfferPush) {
                val manager = (this as ChatNotifier).notificationManager
                val managerContext = manager.context
                // Both a real order and a positive offer number are needed. The parsing default of
                // -1 for a missing offer number suppresses the notification.
                if (message.orderId != 0L && message.offerNumber > 0) {
                    val actions = ArrayList<NotificationCompat.Action>()
                    // The offer fields are packed into an ErrorMessage, which
                    // DialogWrapperActivity receives under "extra_acceleration2_offer_data".
                    val offerData = ErrorMessage(message.orderId, message.cityId, message.paymentType, message.totalSum, message.baseSum, message.extraSum, message.offerCount, message.offerFlag, message.offerNumber)
                    val dateTime = message.dateTime
                    val time = dateTime?.timeInMillis ?: System.currentTimeMillis()
                    val title = message.title
                    val text = message.text
                    val intent = Intent(managerContext, DialogWrapperActivity::class.java)
                        .putExtra("extra_type", "type_acceleration_2_offer")
                        .putExtra("extra_acceleration2_offer_data", offerData)
                    val activity = PendingIntent.getActivity(managerContext, 1004, intent,
                        if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                    val notification = NotificationHelper.buildNotification(manager, NotificationChannelType.INFO, 1004, title, text, activity, null, resId, time, actions).build()
                    manager.notify(1004, notification)
                }
            } else {
                // Any message class not matched above other than ScheduledPaymentRequest throws
                // here, after the state updates and listeners have already run.
                if (message !is ScheduledPaymentRequest) {
                    throw NoWhenBranchMatchedException()
                }
                val manager = (this as ChatNotifier).notificationManager
                val managerContext = manager.context
                if (message.orderId != 0L && message.driverId != "0") {
                    // The payment data is handed to DialogWrapperActivity as its startup action.
                    // Id 1005 is shared, so a newer request replaces the older one.
                    val payment = DriverPayment(message.orderId, message.priceAmount, message.driverId, message.paymentType, message.serviceClass, message.quantity, message.cardIndex)
                    val dateTime = message.dateTime
                    val time = dateTime?.timeInMillis ?: System.currentTimeMillis()
                    val title = message.notificationTitle
                    val text = message.notificationText
                    val intent = Intent(managerContext, DialogWrapperActivity::class.java).putExtra("extra_startup_action", payment)
                    val activity = PendingIntent.getActivity(managerContext, 1005, intent,
                        if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                    val notification = NotificationHelper.buildNotification(manager, NotificationChannelType.INFO, 1005, title, text, activity, null, resId, time, null).build()
                    manager.notify(1005, notification)
                }
            }
            // A response record is saved only for messages that asked for one and were not claimed
            // by a listener.
            if (message.needResponse) {
                CoroutineLauncher.launch(scope, null, null, SaveRecordLambda(this, message, null), 3)
            }
            // Local and order-update messages additionally start SetFlagJob.
            if (message is LocalNotification || message is OrderUpdatePush) {
                CoroutineLauncher.launch(scope, null, null, SetFlagJob(this, null), 3)
            }
            // Scheduled, service and notification-request messages additionally start
            // UpdateStateCoroutine.
            if (message is ScheduledNotification || message is ServiceNotificationPush || message is NotificationRequest) {
                CoroutineLauncher.launch(scope, null, null, UpdateStateCoroutine(this, null), 3)
            }
        }
    }

    /**
     * Acts only on a changed token. Resetting the last send time to -1 makes now - (-1) exceed one
     * day, so the next due check sends at once if the app is foreground and authorized.
     */
    fun onNewToken(token: String) {
        val prefs = appPrefs
        if (prefs.gcmToken != token) {
            AppLogger.log("MessagingProcessor", "onNewToken")
            prefs.gcmToken = token
            prefs.gcmTokenLastSendTime = -1L
            refreshTokenIfDue()
        }
    }

    // Sends the push token again at most once a day while the app is in the foreground and authorized
    fun refreshTokenIfDue() {
        // A background state or a missing authorization means no send. The lifecycle and auth
        // collectors call again once either one changes.
        if (appLifecycleObservable.stateFlow.value == AppLifecycleState.FOREGROUND) {
            val auth = authInteractor
            if (auth.authPrefs.isAuthorized) {
                val currentTimeMillis = System.currentTimeMillis()
                val prefs = appPrefs
                // The send is due only when more than 86,400,000 ms have passed since the last
                // recorded send.
                if (currentTimeMillis - prefs.gcmTokenLastSendTime > TimeUnit.DAYS.toMillis(1L)) {
                    val token = prefs.gcmToken
                    // An empty or null token is never sent, and authorization is checked again
                    // just before launching.
                    if (token != null && token.length > 0 && auth.authPrefs.isAuthorized) {
                        val job = tokenJob
                        // A job that is still running blocks a second send. A finished or
                        // cancelled one is replaced.
                        if (job == null || !job.isActive) {
                            tokenJob = CoroutineLauncher.launch(scope, null, null, SendTokenJob(this, token, null), 3)
                        }
                    }
                }
            }
        }
    }

    // A data-only message carries the command; a notification message shows its own text unless
    // its data carries a command too.
    fun onMessageReceived(message: DataModel) {
        if (message is DataMapModel) {
            // The data map is cast without checking its value types.
            @Suppress("UNCHECKED_CAST")
            handlePushData(message.data as Map<String, String>)
        } else if (message is PushMessage) {
            if (message.dataMap.containsKey("command")) handlePushData(message.dataMap)
            else notifyNow(this, message.title.orEmpty(), message.body.orEmpty())
        }
    }

    /**
     * Only gaining authorization triggers a token check. Losing it does nothing here.
     */
    fun onAuthorizationStateChanged(authorized: Boolean) {
        if (authorized) refreshTokenIfDue()
    }

    /**
     * Every lifecycle change triggers the check. refreshTokenIfDue itself ignores every state
     * other than FOREGROUND.
     */
    fun onAppLifecycleStateChanged(state: AppLifecycleState) {
        refreshTokenIfDue()
    }

    /**
     * notifyNow calls this with a time-based id, no content intent and no actions, so the subclass
     * decides how the notification looks.
     */
    abstract fun showNotification(title: String?, text: String?, notificationId: Int, contentIntent: PendingIntent?, actions: List<*>?)
}
