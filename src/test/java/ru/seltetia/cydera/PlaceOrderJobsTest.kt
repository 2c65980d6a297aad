package ru.seltetia.cydera

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.graphics.Rect
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.content.Intent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryFragment
import com.google.android.material.tabs.TabLayout
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import unnamed.GeoPoint2
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.cydera.ui.screens.main.MainActivity
import androidx.fragment.app.Fragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import server.BusinessCard
import server.Card
import server.Geo
import server.obj
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.AuctionOrderEntity
import unnamed.AuthState
import unnamed.BusinessCardItem
import unnamed.CalculationOk
import unnamed.CardPaymentMethod
import unnamed.CardCacheRepository
import unnamed.CarouselItemType
import unnamed.CoroutineRepository
import unnamed.diskCache
import unnamed.FavoriteAddressItem
import unnamed.FavoriteAddressesInteractorImpl
import unnamed.PaymentAdapter
import unnamed.PaymentEntity
import unnamed.PaymentsInteractor
import unnamed.PickupTariffItem
import unnamed.PreparingOrderInteractorImpl
import unnamed.RecipientDialogFragment
import unnamed.SignalSessionManager
import unnamed.TariffItemEvent
import unnamed.TgfOrder

class PlaceOrderJobsTest : ProgramRun() {
    companion object {
        private val accounts = AtomicInteger()
    }

    // A new account for each test: the server's orders and favourites of one test don't reach the next.
    override val phone = "7912%07d".format(accounts.incrementAndGet())

    /**
     * The order draft, the saved addresses and trips the app keeps in memory, and its response cache (whose folder
     * GfApplication opens once a JVM) are process-wide: each test starts, and leaves the next one, with empty ones, as a
     * new process of a new account would.
     */
    @Before
    @After
    fun emptyTheProcessState() {
        with(PreparingOrderInteractorImpl.bookingState) {
            pickUpAddress = null
            dropOffAddresses = ArrayList()
            passenger = null
            price = 0
        }
        FavoriteAddressesInteractorImpl.cachedAddresses = null
        CoroutineRepository.initialized = false
        CoroutineRepository.cachedItems = emptyList()
        diskCache?.clear()
        server.state.courierTariffs.clear()
        server.state.fastestTariffs.clear()
    }

    // Place an order A to B from the order panel; the server takes it and the app opens the radar. A screen
    // reader is on: the order button reads the order out, its price, pickup and destination.
    @Test
    fun orderATaxiFromAFavouriteAddress() {
        val reader = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java))
        reader.setEnabled(true)
        reader.setTouchExplorationEnabled(true)
        val main = try {
            toOrderPanel().also { waitFor("the spoken order") { it.findViewById<View>(R.id.order_button).contentDescription != null } }
        } finally { reader.setTouchExplorationEnabled(false); reader.setEnabled(false) }
        val spoken = main.findViewById<View>(R.id.order_button).contentDescription?.lines()
        check(spoken?.getOrNull(1)?.startsWith("From: ") == true && spoken.getOrNull(2)?.startsWith("To: ") == true) { "the order button reads $spoken" }
        orderPanel(main).requireView().findViewById<View>(R.id.order).performClick()
        waitFor("the radar") { started(main, RadarActivity::class.java) != null }
        val order = server.state.orders.values.single { it.phone == phone }
        check(order.points.size == 2 && order.destination.lat == 59.95 && order.destination.lng == 30.33) { "route ${order.points}" }
        check(order.tariff == 1 && order.price > 0) { "tariff ${order.tariff}, price ${order.price}" }
        val tracked = started(main, RadarActivity::class.java)!!.getParcelableExtra("extra_order_object", TgfOrder::class.java)
        check(tracked?.orderId == order.id) { "the radar tracks $tracked, the server has ${order.id}" }
    }

    // The fastest car, made of the server's fastest tariffs Economy and the dearer Comfort, goes out at the cheaper price
    @Test
    fun orderTheFastestCarAtItsCheapestPrice() {
        server.state.fastestTariffs.addAll(listOf(1, 2))
        val main = toOrderPanel(tariff = 2000000)
        // The rows' prices for the route, as the pickup panel shows them ("From ..." before there is one).
        val shown = { id: Int -> tariffPage(main).adapter.items.filterIsInstance<PickupTariffItem>().single { it.tariff.id == id }.price.orEmpty() }
        waitFor("the route's prices on the Economy and Comfort rows") { listOf(1, 2).all { "From" !in shown(it) && shown(it).any(Char::isDigit) } }
        val (economy, comfort) = listOf(1, 2).map { shown(it).filter(Char::isDigit).toInt() }
        placeTheOrder(main)
        val placed = server.state.orders.values.single { it.phone == phone }
        check(placed.price == economy) { "the fastest car of Economy ($economy) and Comfort ($comfort) was ordered at ${placed.price}, not at the cheaper $economy" }
    }

    // An auction order at the client's own price; the server holds it at that price, and the radar shows a driver's offer
    @Test
    fun orderAtYourOwnPrice() {
        server.state.account(phone).auction = true
        try {
            val main = toOrderPanel(MainAuctionFragment::class.java, AppFlavor.AUCTION)
            val panel = main.supportFragmentManager.fragments.first { it is MainAuctionFragment } as MainAuctionFragment
            val price = (panel.presenter.orderCount / 10 + 2) * 10
            panel.requireView().findViewById<EditText>(R.id.price_input).setText(price.toString())
            // The panel empties its list and fills it again as the order goes out; Robolectric's frames end those item
            // animations on rows the list has already detached, which a device's layout passes don't.
            panel.requireView().findViewById<RecyclerView>(R.id.main_auction_recycler_view).itemAnimator = null
            panel.requireView().findViewById<View>(R.id.order_button).performClick()
            waitFor("the auction order on the server") { synchronized(server.state) { server.state.auctionOrders.values.any { it.phone == phone } } }
            val auction = synchronized(server.state) { server.state.auctionOrders.values.single { it.phone == phone } }
            check(auction.price == price && auction.points.size == 2) { "price ${auction.price}, route ${auction.points}" }
            waitFor("the radar following the auction order") { started(main, RadarActivity::class.java) != null }
            val followed = started(main, RadarActivity::class.java)!!.getParcelableExtra("extra_auction_order_object", AuctionOrderEntity::class.java)
            check(followed?.auctionId == auction.id) { "the radar follows ${followed?.auctionId}, the server holds ${auction.id}" }
            val radar = open(main, RadarActivity::class.java)
            val store = radar.presenter.auctionOrdersRepository as SignalSessionManager
            waitFor("the radar's first load and its signals socket") {
                store.lastTimestamp > 0 && radar.presenter.signalsInteractor.client.authState.value == AuthState.AUTHORIZED
            }
            val loaded = store.lastTimestamp
            val offer = server.auction.offer(auction.id, price + 50)!!
            waitFor("the driver's offer on the radar", seconds = 5) {
                visibleTexts(radar.window.decorView).let { "${offer.driver.name} ${offer.driver.family}" in it && "${price + 50}" in it }
            }
            // The list polls when 15 s of the app's clock have passed since its last load; the offer came before that,
            // with the server's auction_order_changed signal.
            check(store.lastTimestamp - loaded < 15_000) { "the offer came with the polling, ${store.lastTimestamp - loaded} ms after the last load" }
        } finally {
            AppConfig.flavor = AppFlavor.CYDERA
        }
    }

    // Pay the order with the saved bank card; the order goes out with that card
    @Test
    fun payTheOrderWithASavedCard() {
        server.state.account(phone).cards.add(Card("card-7", "Visa **** 4242", "IVAN IVANOV", 12, 2030))
        val main = toOrderPanel()
        val payment = choosePayment(main, "the server's card") { it is CardPaymentMethod }
        check(payment.isFinishing) { "the payment screen stays open" }
        placeTheOrder(main)
        check(server.state.orders.values.single { it.phone == phone }.cardId == "card-7") { "the order is not paid with the card" }
    }

    // A business card pays only up to its company's balance (auth_bk_user); an order above it does not go out
    @Test
    fun aBusinessCardDoesNotPayAboveItsBalance() {
        synchronized(server.state) { server.state.account(phone).businessCards.add(BusinessCard(server.state.nextId(), 19, "CORP-19", "1919", "Stub Ltd", "", 10)) }
        // The business cards are kept by city for the whole process, as an earlier test's account left them.
        CardCacheRepository.cache.clear()
        try {
            val main = toOrderPanel()
            choosePayment(main, "the business card") { it is BusinessCardItem }
            // The card chosen to pay is the default payment now, and the profile menu shows its discount block
            val menu = main.profileMenuFragment ?: error("no profile menu")
            idle()
            check(menu.discountContainer?.visibility == View.VISIBLE) { "the profile menu hides the business card's discount block ('${menu.discountText?.text}')" }
            val panel = orderPanel(main)
            waitFor("the price of the order") { (panel.presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculationState() is CalculationOk }
            panel.requireView().findViewById<View>(R.id.order).performClick()
            waitFor("the card's check and the end of the attempt") { mine("auth_bk_user").isNotEmpty() && panel.presenter.loadJob?.isActive == false }
            check(server.state.orders.values.none { it.phone == phone }) { "the order went out above the card's balance" }
        } finally {
            CardCacheRepository.cache.clear()
            PaymentsInteractor.selectedPayment = PaymentsInteractor.DEFAULT_PAYMENT
        }
    }

    // Order for half an hour from now; the price is asked again for that time
    @Test
    fun orderForHalfAnHourFromNow() {
        val main = toOrderPanel()
        tapOrderItem(main, CarouselItemType.DATE)
        waitFor("the time screen") { started(main, OrderTimeActivity::class.java) != null }
        val time = open(main, OrderTimeActivity::class.java)
        val asked = mine("9").size
        clickText(time.window.decorView, time.binding.chip3.text.toString())
        clickText(time.window.decorView, time.getString(R.string.action_apply))
        waitFor("the price for the new time") { time.isFinishing && mine("9").size > asked }
        val chosen = PreparingOrderInteractorImpl.bookingState.orderTime.toCalendar()
        val request = mine("9").last()
        val hhmm = (0..1).map { SimpleDateFormat("HHmm", Locale.US).apply { timeZone = chosen.timeZone }.format(chosen.timeInMillis - it * 60000) }
        check(request.s("is_now2") == "0" && request.s("ordertime") in hhmm) { "asked for ${request.params}, chose $hhmm" }
        // The time goes out on the city's clock (the server's zone), whatever the device's zone.
        val city = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).let { f -> (29..31).map { SimpleDateFormat("HHmm", Locale.US).apply { timeZone = f.timeZone }.format(f.parse(Geo.now())!!.time + it * 60000) } }
        check(request.s("ordertime") in city) { "ordertime ${request.s("ordertime")}, the city's clock half an hour ahead: $city" }
    }

    // Order for another passenger; the order goes out with the passenger's phone and name
    @Test
    fun orderForAnotherPassenger() {
        val main = toOrderPanel()
        tapOrderItem(main, CarouselItemType.ANOTHER_PASSENGER)
        val dialog = main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ANOTHER_PASSENGER") as RecipientDialogFragment
        dialog.phoneInput!!.setText("+79219876543")
        dialog.nameInput!!.setText("Anna")
        clickText(dialog.dialog!!.window!!.decorView, main.getString(R.string.save))
        placeTheOrder(main)
        val order = mine("add_order").last()
        check(order.s("contact_user_phone") == "79219876543" && order.text("contact_user_name") == "Anna") { "add_order: ${order.params}" }
    }

    // Order from a saved trip; the main screen opens with the trip's route
    @Test
    fun orderFromASavedTrip() {
        val route = JSONArray().put(obj("x" to 59.9390, "y" to 30.3150, "a" to "Garden Street", "h" to "1"))
            .put(obj("x" to 59.9500, "y" to 30.3300, "a" to "Park Avenue", "h" to "12"))
        server.state.account(phone).trips[77] = JSONObject().put("_id", 77).put("order_type_auto_id", "1").put("order_payment_type", "0")
            .put("order_addresses_j", Base64.getEncoder().encodeToString(route.toString().toByteArray()))
        val places = openFavourites()
        val templates = places.supportFragmentManager.fragments.first { it is FavoriteTemplatesFragment } as FavoriteTemplatesFragment
        check(templates.adapter?.templates?.map { it.id } == listOf("77")) { "the list shows ${templates.adapter?.templates}" }
        tap(templates.binding!!.recyclerView, 0)
        waitFor("the main screen") { started(places, MainActivity::class.java) != null }
        check(started(places, MainActivity::class.java)!!.getBooleanExtra("EXTRA_SHOW_ORDER_BOOL", false)) { "the main screen is not asked for the order" }
        val draft = PreparingOrderInteractorImpl.bookingState
        check(draft.pickUp?.location == GeoPoint2(59.939, 30.315) && draft.dropOffAddresses.map { it.location } == listOf(GeoPoint2(59.95, 30.33))) {
            "the draft's route is ${draft.allAddresses().map { it.location }}"
        }
    }

    // A new trip template's rows: the options row shows its title like the others, the rent time steps up from
    // the shortest, the time row takes a time of day, and the payment row takes the card chosen on the payment screen
    @Test
    fun fillTheRowsOfANewTripTemplate() {
        server.state.account(phone).cards.add(Card("card-22", "Visa **** 2222", "IVAN IVANOV", 12, 2030))
        val places = openFavourites()
        val templates = places.supportFragmentManager.fragments.first { it is FavoriteTemplatesFragment } as FavoriteTemplatesFragment
        templates.binding!!.addButton!!.performClick()
        val editor = open(places, OrderTemplateActivity::class.java)
        val list = editor.binding.firstList as RecyclerView
        fun row(type: CarouselItemType): View {
            val row = editor.optionsAdapter!!.items.indexOfFirst { (it as? TariffItemEvent)?.item == type }
            list.scrollToPosition(row)
            idle()
            // The rows scroll with the addresses above them, as a finger would bring the row into view.
            return list.findViewHolderForAdapterPosition(row)!!.itemView.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true); idle() }
        }
        check(editor.getString(R.string.order_promo) in visibleTexts(row(CarouselItemType.OPTIONS))) { "the options row shows ${visibleTexts(row(CarouselItemType.OPTIONS))}" }
        // The rent-time row's left button takes the time up, its right one down. The template starts at the shortest time,
        // and a step up leaves room both ways.
        fun rentButtons() = row(CarouselItemType.RENT_TIME).let { r -> listOf(R.id.orderTemplateRemovePlace, R.id.orderTemplateAddPlace).map { r.findViewById<View>(it).isEnabled } }
        check(rentButtons() == listOf(true, false)) { "at ${editor.presenter.order.rentTime} min the rent-time buttons (up, down) are ${rentButtons()}" }
        row(CarouselItemType.RENT_TIME).findViewById<View>(R.id.orderTemplateRemovePlace).tap()
        check(rentButtons() == listOf(true, true)) { "at ${editor.presenter.order.rentTime} min the rent-time buttons (up, down) are ${rentButtons()}" }
        row(CarouselItemType.DATE).performClick()
        idle()
        tap(editor.timePickerPopup!!.list!!, 1)
        editor.timePickerDialog!!.apply { updateTime(10, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        check("10:30" in visibleTexts(row(CarouselItemType.DATE))) { "the time row shows ${visibleTexts(row(CarouselItemType.DATE))}" }
        row(CarouselItemType.PAYMENT).performClick()
        val asked = started(editor, OrderPaymentActivity::class.java)!!
        val payment = Robolectric.buildActivity(OrderPaymentActivity::class.java, asked).setup().get()
        pickPayment(payment, "the server's card") { it is CardPaymentMethod }
        clickText(payment.window.decorView, payment.getString(R.string.save))
        shadowOf(editor).receiveResult(asked, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        idle()
        check(visibleTexts(row(CarouselItemType.PAYMENT)).any { "2222" in it }) { "the payment row shows ${visibleTexts(row(CarouselItemType.PAYMENT))}" }
    }

    // Delete a favourite address from its menu; the server drops it
    @Test
    fun deleteAFavouriteAddress() {
        val favourites = server.state.account(phone).addresses
        favourites[88] = obj("tt" to "Park", "x" to 59.95, "y" to 30.33, "a" to "Park Avenue", "h" to "12", "t" to 0)
        val places = openFavourites()
        (places.binding.tabLayout as TabLayout).getTabAt(1)!!.select()
        val addresses = places.supportFragmentManager.fragments.first { it is FavoriteAddressesFragment } as FavoriteAddressesFragment
        val list = addresses.binding!!.recyclerView
        waitFor("the server's address in the list") { list.adapter?.itemCount == 1 }
        list.scrollToPosition(0)
        idle()
        val more = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.more_button)
        // The tab scrolls its page in; Robolectric draws no frames, whose draw moves a pager's scroll (computeScroll).
        waitFor("the addresses page on screen") { places.binding.pager.computeScroll(); onScreen(more) }
        more.performClick()
        tap(addresses.helper!!.list!!, 2)
        waitFor("del_user_address") { 88L !in favourites }
        waitFor("the row to go") { list.adapter?.itemCount == 0 }
    }

    // A courier delivery; each point's contact comes from the phone book, and the order goes out with them
    @Test
    fun sendACourierWithContactsFromThePhoneBook() {
        server.state.courierTariffs.add(1)
        val main = toOrderPanel()
        val delivery = openTheDeliverySheet(main)
        val points = delivery.dialog!!.findViewById<RecyclerView>(R.id.data_list)
        // The device's contacts, which the app's phone book reads with the permission granted.
        PhoneContacts.rows = listOf("Ivan" to "+7 921 111-22-33", "Olga" to "+7 921 444-55-66")
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        for ((row, name) in listOf(0 to "Ivan", 1 to "Olga")) {
            points.scrollToPosition(row)
            idle()
            val phoneField = points.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextInputLayout>(R.id.view_type_adapter_text_input_layout)
            check(phoneField.isEndIconVisible) { "point $row's phone field shows no phone-book icon" }
            val phoneBook = phoneField.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
            // The point's phone is at its foot: the list scrolls to it, as a finger would.
            phoneBook.requestRectangleOnScreen(Rect(0, 0, phoneBook.width, phoneBook.height), true)
            phoneBook.tap()
            val started = started(main, PhoneBookActivity::class.java) ?: error("no phone book for point $row")
            startedIntents.remove(started)
            val book = Robolectric.buildActivity(PhoneBookActivity::class.java, started).setup().get()
            idle()
            clickText(book.binding.recyclerView, name)
            check(book.isFinishing) { "the phone book shows ${show(book, "phone book")}" }
            shadowOf(main).receiveResult(started, shadowOf(book).resultCode, shadowOf(book).resultIntent)
            idle()
        }
        clickText(delivery.dialog!!.window!!.decorView, delivery.binding.buttonAdd.text.toString())
        waitFor("the order on the server") { server.state.orders.values.any { it.phone == phone } }
        val sent = server.state.orders.values.single { it.phone == phone }.points.map { it.toString().filter { c -> c.isDigit() } }
        check(sent.size == 2 && "79211112233" in sent[0] && "79214445566" in sent[1]) { "the points went out as ${server.state.orders.values.single { it.phone == phone }.points}" }
    }

    // The courier delivery sheet that the user closed stays closed when the phone is turned and the main
    // screen is made anew
    @Test
    fun aClosedDeliverySheetStaysClosedWhenThePhoneTurns() {
        server.state.courierTariffs.add(1)
        val main = toOrderPanel()
        val delivery = openTheDeliverySheet(main)
        delivery.requireDialog().onBackPressed()
        idle()
        check(orderPanel(main).childFragmentManager.findFragmentByTag("orderDeliveryFragment") == null) { "back leaves the delivery sheet open" }
        // The phone turns: the system makes the main screen anew from its saved state.
        main.recreate()
        idle()
        val turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single { it is MainActivity } as MainActivity
        check(orderPanel(turned).childFragmentManager.findFragmentByTag("orderDeliveryFragment") == null) {
            "the delivery sheet the user closed opens again by itself when the phone is turned"
        }
    }

    // Offer to become a franchisee from the main screen; the phone goes to the server
    @Test
    fun offerToBecomeAFranchisee() {
        val main = openMainScreen()
        // The main screen settles first (its pickup and the saved addresses it lists), so no load of it ends in the next test.
        waitFor("the pickup panel's saved addresses") { mine("get_user_address").isNotEmpty() && !FavoriteAddressesInteractorImpl.isLoading }
        // What the main presenter's idle prompt (UiMessageHandler) shows; nothing in the tree starts that prompt.
        main.showBecomeFranchiseeDialog()
        idle()
        val dialog = main.regionNotServedHelper!!
        // A phone cut short is refused in the dialog with the app's own message, and nothing goes out.
        val window = (dialog.dialog as Dialog).window!!.decorView
        (dialog.phone as EditText).setText("+7921")
        clickText(window, main.getString(R.string.action_send))
        check((dialog.input as TextInputLayout).error == main.getString(R.string.text_phone_error) && mine("become_franch").isEmpty()) { "the short phone was taken" }
        (dialog.phone as EditText).setText("+79215554433")
        clickText(window, main.getString(R.string.action_send))
        waitFor("become_franch") { mine("become_franch").isNotEmpty() }
        check(mine("become_franch").single().text("contact_phone").filter { it.isDigit() } == "79215554433") { "sent ${mine("become_franch").single().params}" }
    }

    /** Signs in from the launcher's "favourite trips" shortcut and opens the favourites screen that StartActivity starts. */
    private fun openFavourites(): FavoritePlacesParentActivity {
        val start = toCodeScreen(Intent().putExtra("ru.cydera.android.SHORTCUT_TAG", "OPEN_FAVORITE_TRIPS"))
        start.findViewById<EditText>(R.id.password_input).setText(server.auth.codeFor(phone))
        start.findViewById<View>(R.id.button_enter).performClick()
        waitFor("the favourites screen", seconds = 60) { started(start, FavoritePlacesParentActivity::class.java) != null }
        val places = open(start, FavoritePlacesParentActivity::class.java)
        // The screen opens on the trips, which it loads from the server first.
        val trips = places.supportFragmentManager.fragments.first { it is FavoriteTemplatesFragment } as FavoriteTemplatesFragment
        waitFor("the trips from the server") { trips.presenter.loaded && trips.presenter.loadJob?.isActive == false }
        return places
    }

    /** Presses the order button of the order panel and waits for the server to take the order. */
    private fun placeTheOrder(main: MainActivity) {
        val draft = orderPanel(main).presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
        waitFor("the price of the order") { draft.priceInteractor.getCalculationState() is CalculationOk }
        orderPanel(main).requireView().findViewById<View>(R.id.order).performClick()
        waitFor("the order on the server") { server.state.orders.values.any { it.phone == phone } }
    }

    /** The requests of [type] that this test's account sent. */
    private fun mine(type: String) = synchronized(server.log) { server.log.filter { it.type == type && it.s("user_phone") == phone } }

    /** Taps row [row] of [list], as a finger on its view would. */
    private fun tap(list: RecyclerView, row: Int) {
        check(row >= 0) { "no such row" }
        list.scrollToPosition(row)
        idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    // Chooses the payment row that [kind] picks on the order's payment screen and waits for the price asked with it.
    private fun choosePayment(main: MainActivity, what: String, kind: (Any?) -> Boolean): OrderPaymentActivity {
        tapOrderItem(main, CarouselItemType.PAYMENT)
        waitFor("the payment screen") { started(main, OrderPaymentActivity::class.java) != null }
        val payment = open(main, OrderPaymentActivity::class.java)
        pickPayment(payment, what, kind)
        val asked = mine("9").size
        clickText(payment.window.decorView, payment.getString(R.string.save))
        waitFor("the price with the card") { mine("9").size > asked }
        return payment
    }

    /** Taps the row of the payment screen that [kind] picks, once the screen has loaded it. */
    private fun pickPayment(payment: OrderPaymentActivity, what: String, kind: (Any?) -> Boolean) {
        val list = payment.findViewById<RecyclerView>(R.id.order_payment_list)
        val rows = (list.adapter as PaymentAdapter).items
        waitFor("$what among the payments") { rows.any { kind((it.entity as? PaymentEntity)?.paymentInfo) } }
        tap(list, rows.indexOfFirst { kind((it.entity as? PaymentEntity)?.paymentInfo) })
    }

    /** Taps the order panel's row of [type], as a finger on its view would. */
    private fun tapOrderItem(main: MainActivity, type: CarouselItemType) {
        val panel = orderPanel(main)
        tap(panel.requireView().findViewById(R.id.main_auction_recycler_view), panel.presenter.items.indexOfFirst { it.itemType == type })
    }

    /** What [from] started, in order; the main screen's own permission requests come first. */
    private val startedIntents = ArrayList<Intent>()

    private fun started(from: Activity, type: Class<*>): Intent? {
        generateSequence { shadowOf(from).nextStartedActivity }.forEach { startedIntents.add(it) }
        return startedIntents.lastOrNull { it.component?.className == type.name }
    }

    /** Opens the [type] screen that [from] started, as the system would. */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, started(from, type) ?: error("${from.javaClass.simpleName} started no ${type.simpleName}")).setup().get()

    /** The device's contacts provider: a name and a phone number a row. */
    class PhoneContacts : ContentProvider() {
        companion object { var rows = listOf<Pair<String, String>>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { rows.forEach { (name, number) -> addRow(arrayOf(name, number)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    private fun orderPanel(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MainOrderFragment } as MainOrderFragment

    /** Taps the order panel's button of a courier tariff, which opens the delivery sheet. */
    private fun openTheDeliverySheet(main: MainActivity): OrderDeliveryFragment {
        orderPanel(main).requireView().findViewById<View>(R.id.order).performClick()
        idle()
        return orderPanel(main).childFragmentManager.findFragmentByTag("orderDeliveryFragment") as OrderDeliveryFragment
    }

    /** Signs in with a saved favourite on the server, taps it on the pickup panel and ends on the order panel. */
    /** [flavour]: this build's is another; the signed-in main screen then runs as [flavour]'s build does. */
    /** [tariff]: the pickup panel's row of that tariff is chosen first. */
    private fun toOrderPanel(panel: Class<out Fragment> = MainOrderFragment::class.java, flavour: AppFlavor = AppConfig.flavor, tariff: Int? = null): MainActivity {
        server.state.account(phone).addresses[server.state.nextId()] =
            obj("tt" to "Park", "x" to 59.95, "y" to 30.33, "a" to "Park Avenue", "h" to "12", "p" to "", "c" to "", "n" to "", "t" to 0)
        val main = openMainScreen()
        AppConfig.flavor = flavour
        waitFor("the pickup address") { PreparingOrderInteractorImpl.bookingState.pickUp != null }
        val pickup = main.supportFragmentManager.fragments.first { it is MainPickupFragment } as MainPickupFragment
        tariff?.let { id ->
            val page = tariffPage(main)
            val row = { page.adapter.items.indexOfFirst { (it as? PickupTariffItem)?.tariff?.id == id } }
            waitFor("the tariff $id on the pickup panel") { row() != -1 }
            touchRow(page.list, row())
            waitFor("the tariff $id in the booking") { PreparingOrderInteractorImpl.bookingState.tariff.id == id }
        }
        val list = pickup.binding!!.recyclerView as RecyclerView
        waitFor("the favourite on the pickup panel") { pickup.listAdapter?.items.orEmpty().any { it is FavoriteAddressItem } }
        val row = pickup.listAdapter!!.items.indexOfFirst { it is FavoriteAddressItem }
        list.scrollToPosition(row)
        idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        waitFor("the order panel and its price") {
            main.supportFragmentManager.fragments.any { panel.isInstance(it) && it.isVisible } &&
                (main.presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculation() != null
        }
        return main
    }
}
