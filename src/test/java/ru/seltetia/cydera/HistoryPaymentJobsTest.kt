/*
 * History, payments and money, each from the program's start through the app's own screens: the
 * profile menu in MainActivity's drawer, the payment settings pages, and what they send to the stand-in server.
 */
package ru.seltetia.cydera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import java.net.URL
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.cydera.ui.activities.DeeplinkActivity
import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment
import server.AuctionCodes
import server.AuctionOrder
import server.BusinessCard
import server.Card
import server.Codes
import server.Order
import unnamed.CardCacheRepository
import unnamed.PaymentSettingsPage
import unnamed.PaymentsInteractor
import unnamed.ProfileMenuItem
import unnamed.TgfOrder
import unnamed.diskCache

class HistoryPaymentJobsTest : ProgramRun() {
    @get:Rule
    val test = TestName()

    /** Each test signs in with its own account, so the server's state of one test meets no other. */
    override val phone: String get() = "7911" + ((test.methodName.hashCode().toLong() and 0xfffffff) % 10_000_000).toString().padStart(7, '0')

    private val account get() = server.state.account(phone)

    /** This test's account's last [type] request: the server's log holds the requests of every test of this JVM. */
    private fun lastSent(type: String) = synchronized(server.log) { server.log.lastOrNull { it.type == type && it.s("user_phone").filter(Char::isDigit) == phone } }

    private fun sentBy(type: String) = lastSent(type) != null

    /** Taps the profile menu's row for [item], as the user does in the drawer, and opens what it started. */
    private fun <T : Activity> openFromMenu(main: MainActivity, item: ProfileMenuItem, type: Class<T>): T {
        val menu = main.profileMenuFragment ?: error("no profile menu")
        val list = menu.menuList ?: error("no menu list")
        val index = menu.menuAdapter!!.items.indexOf(item)
        check(index >= 0) { "the menu has no $item: ${menu.menuAdapter!!.items}" }
        list.scrollToPosition(index)
        list.layoutFull()
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        return follow(main, type)
    }

    /**
     * The company-card cache and the response file cache are process-wide: another test's account of this JVM may
     * have filled them (on a device the sign-out empties both), so the account of this test starts without them.
     */
    private fun forgetOtherAccountsCards() {
        CardCacheRepository.cache.clear()
        diskCache?.clear()
    }

    /** The payment hub on this account's empty cards page, with its add button tapped. */
    private fun tapAddOnTheEmptyCardsPage(): PaymentSettingsActivity {
        forgetOtherAccountsCards()
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        waitFor("the empty cards page") { sentBy("getlist") && hub.findViewById<View>(R.id.button_primary)?.let { onScreen(it) } == true }
        hub.findViewById<View>(R.id.button_primary).tap()
        return hub
    }

    /** A finished trip of this account in the server's state; returns its id. */
    private fun pastOrder(street: String): Long = synchronized(server.state) {
        val s = server.state
        val point = { lat: Double, lng: Double, a: String -> JSONObject().put("x", lat).put("y", lng).put("a", a).put("h", "1") }
        val o = Order(s.nextId(), phone, s.cityId, "taxi", 1, mutableListOf(point(59.939, 30.315, street), point(59.93, 30.36, "Station Square")))
        o.status = Codes.COMPLETED; o.stage = Codes.CAR_COMPLETED; o.price = 321
        s.account(phone); s.orders[o.id] = o
        o.id
    }

    /** Opens the payment hub with a server card ending in [last4] and that card's row menu; gives the hub and the menu's list. */
    private fun openTheCardMenu(id: String, last4: String): Pair<PaymentSettingsActivity, RecyclerView> {
        synchronized(server.state) { account.cards.add(Card(id, "411111******$last4", "HOLDER", 12, 30)) }
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        val list = hub.findViewById<RecyclerView>(R.id.card_list)
        waitFor("the server's card") { list.hasText(last4) }
        list.rows.first { it.hasText(last4) }.findViewById<View>(R.id.payment_card_more).tap()
        val cards = hub.supportFragmentManager.fragments.first { it is PaymentSettingsCardsFragment } as PaymentSettingsCardsFragment
        idle()
        return hub to cards.helper!!.list!!
    }

    /** Opens the family page from the profile menu's balance; gives the payment hub and the page. */
    private fun openTheFamilyPage(): Pair<PaymentSettingsActivity, PaymentSettingsFamilyFragment> {
        val main = openMainScreen()
        main.profileMenuFragment!!.balanceContainer!!.performClick()
        val hub = follow(main, PaymentSettingsActivity::class.java)
        val personal = hub.supportFragmentManager.fragments.first { it is PaymentSettingsPersonalAccountFragment }
        hub.selectTab(personal.requireView().findViewById<TabLayout>(R.id.tab_layout), hub.getString(R.string.tab_family))
        return hub to personal.childFragmentManager.fragments.first { it is PaymentSettingsFamilyFragment } as PaymentSettingsFamilyFragment
    }

    // Order history shows the server's past trips; a tapped trip opens its details
    @Test
    fun openATripFromTheOrderHistory() {
        val id = pastOrder("History Street")
        val history = openFromMenu(openMainScreen(), ProfileMenuItem.HISTORY, OrdersHistoryActivity::class.java)
        waitFor("the history list") { history.window.decorView.hasText("History Street") }
        show(history, "history")
        val row = history.findViewById<RecyclerView>(R.id.list).rows.first { it.hasText("History Street") }
        val (date, address) = listOf(R.id.status_date, R.id.address_block_title).map { Rect().apply { row.findViewById<View>(it).getGlobalVisibleRect(this) } }
        check(!Rect.intersects(date, address)) { "the trip's date $date lies over its address $address" }
        row.tap()
        val details = shadowOf(history).nextStartedActivity ?: error("the tap started nothing")
        check(details.component?.className == OrderDetailsActivity::class.java.name) { "started ${details.component}" }
        check(details.getParcelableExtra("extra_order_object", TgfOrder::class.java)!!.orderId == id) { "another order opened" }
    }

    // The trip's menu: a row of the menu its type icon opens is taken, and the menu closes
    @Test
    fun chooseFromATripsMenu() {
        pastOrder("Menu Street")
        val history = openFromMenu(openMainScreen(), ProfileMenuItem.HISTORY, OrdersHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.list)
        waitFor("the history list") { list.hasText("Menu Street") }
        list.rows.first { it.hasText("Menu Street") }.findViewById<View>(R.id.order_type_icon).tap()
        val menu = (history.supportFragmentManager.fragments.first { it is OrdersHistoryFragment } as OrdersHistoryFragment).dialogHelper!!
        idle()
        menu.list!!.getChildAt(0).tap()
        waitFor("the menu's end") { !menu.popup.isShowing }
    }

    // The auction tab shows the server's auction orders; one that ended is reported to the server as seen
    @Test
    fun seeHowAnAuctionOrderEnded() {
        val auction = synchronized(server.state) {
            account.auction = true
            val point = { lat: Double, lng: Double, a: String -> JSONObject().put("x", lat).put("y", lng).put("a", a).put("h", "1") }
            AuctionOrder(server.state.nextId().toString(), phone, server.state.cityId, 1,
                listOf(point(59.939, 30.315, "Auction Street"), point(59.93, 30.36, "Station Square")), 290, 320)
                .apply { status = AuctionCodes.EXPIRED; server.state.auctionOrders[id] = this }
        }
        diskCache?.clear() // the process-wide reply cache may hold another account's settings, which have no auction
        try {
            val history = openFromMenu(openMainScreen(), ProfileMenuItem.HISTORY, OrdersHistoryActivity::class.java)
            history.selectTab(history.findViewById(R.id.tab_layout), history.getString(R.string.aucion_title))
            val tab = history.supportFragmentManager.fragments.first { it is AuctionOrdersFragment }
            waitFor("the server's auction order on its tab") { tab.requireView().findViewById<RecyclerView>(R.id.recycler_view).hasText("Auction Street") }
            show(history, "auction orders")
            waitFor("set_auction_order_viewed for the ended order") { synchronized(server.state) { auction.viewed } }
            check(lastSent("set_auction_order_viewed")!!.s("_ids") == auction.id) { "viewed ${lastSent("set_auction_order_viewed")?.params}" }
        } finally {
            diskCache?.clear() // and this account's, with the auction, must not reach the next test
        }
    }

    // The payment hub opens from the menu with the pages the city takes, the cards page holding the server's cards
    @Test
    fun openThePaymentSettings() {
        synchronized(server.state) { account.cards.add(Card("c37", "411111******3737", "HOLDER", 12, 30)) }
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        waitFor("the cards page with the server's card") { hub.window.decorView.hasText("3737") }
        val tabs = show(hub, "payment settings")
        // This city takes every kind of payment, so each page has its tab.
        check(PaymentSettingsPage.values().all { hub.getString(it.titleRes) in tabs }) { "tabs: $tabs" }
    }

    // A bank card is added through the payments server's card page, and the list then shows it
    @Test
    fun addABankCard() {
        val hub = tapAddOnTheEmptyCardsPage()
        val add = follow(hub, AddBankCardActivity::class.java)
        val web = shadowOf(add.binding.webView)
        waitFor("the card page from add") { web.lastLoadedUrl != null }
        check(sentBy("add") && web.lastLoadedUrl!!.startsWith(server.baseUrl + "/card_form/")) { "loaded ${web.lastLoadedUrl}" }
        // The web view's part: the page is fetched, and what it shows reaches the app's page watcher.
        val page = URL(web.lastLoadedUrl).readText()
        add.binding.webView.webChromeClient!!.onConsoleMessage(ConsoleMessage("TF_CONSOLE_MSG$page", "", 0, ConsoleMessage.MessageLevel.LOG))
        check(add.isFinishing && shadowOf(add).resultCode == Activity.RESULT_OK) { "the card screen stayed" }
        shadowOf(hub).receiveResult(add.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        val card = synchronized(server.state) { account.cards.single() }
        waitFor("the new card in the list") { hub.window.decorView.hasText(card.name.takeLast(4)) }
    }

    // Leaving the card screen by its back arrow while it asks for the card page: the closed screen loads no page
    @Test
    fun leaveTheCardScreenWhileItAsks() {
        val hub = tapAddOnTheEmptyCardsPage()
        val add = synchronized(server.state) { // the server answers add only after the screen is gone
            follow(hub, AddBankCardActivity::class.java).also { add ->
                waitFor("add") { sentBy("add") }
                shadowOf(add).clickMenuItem(android.R.id.home)
                InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(add); callActivityOnStop(add); callActivityOnDestroy(add) }
                add.windowManager.removeViewImmediate(add.window.decorView)
            }
        }
        repeat(100) { idle(); Thread.sleep(20) } // time for the answer to come back
        check(shadowOf(add.binding.webView).lastLoadedUrl == null) { "the closed screen loaded ${shadowOf(add.binding.webView).lastLoadedUrl}" }
    }

    // Removal: a card deleted from its row's menu is removed by the server, and the page is empty again
    @Test
    fun deleteABankCard() {
        val (hub, menu) = openTheCardMenu("c38", "3838")
        menu.getChildAt(1).tap() // the menu's second row: delete
        ShadowDialog.getLatestDialog().window!!.decorView.click(hub.getString(R.string.action_delete))
        waitFor("remove and the empty cards page") { sentBy("remove") && hub.findViewById<View>(R.id.button_primary)?.let { onScreen(it) } == true }
        check(synchronized(server.state) { account.cards }.isEmpty()) { "the server kept ${account.cards.map { it.id }}" }
    }

    // Renaming: the name typed in the card menu's rename dialog becomes the card's title in the list
    @Test
    fun renameABankCard() {
        val (hub, menu) = openTheCardMenu("c38r", "3883")
        menu.getChildAt(0).tap() // the menu's first row: rename
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findEdit()!!.setText("Salary card")
        dialog.click(hub.getString(R.string.dialog_btn_rename))
        waitFor("the new name in the list") { hub.findViewById<RecyclerView>(R.id.card_list).hasText("Salary card") }
    }

    // The balance opens the personal account with the server's balance; a top-up from a saved card raises it and enters the history
    @Test
    fun topUpTheBalanceFromACard() {
        synchronized(server.state) { account.balance = 150; account.cards.add(Card("c39", "411111******3939", "HOLDER", 12, 30)) }
        val main = openMainScreen()
        main.profileMenuFragment!!.balanceContainer!!.performClick()
        val hub = follow(main, PaymentSettingsActivity::class.java)
        waitFor("the server's balance") { hub.findViewById<View>(R.id.extra)?.hasText("150") == true }
        hub.findViewById<View>(R.id.repository).tap()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor("the card in the top-up dialog") { dialog.findViewById<RecyclerView>(R.id.timeSlot).hasText("3939") }
        dialog.findViewById<EditText>(R.id.ratingBar).setText("500")
        dialog.click(hub.getString(R.string.deposit))
        waitFor("refill_balance and the new balance") { hub.findViewById<View>(R.id.extra).hasText("650") }
        val refill = lastSent("refill_balance")!!
        check(refill.s("card_id") == "c39" && synchronized(server.state) { account.balance } == 650) { "refill ${refill.params}" }
        waitFor("the top-up in the balance history") { hub.window.decorView.hasText("+500") }
    }

    // Without a saved card: the top-up goes through the payment page the server gives, opened in the browser
    @Test
    fun topUpThroughThePaymentPage() {
        val main = openMainScreen()
        main.profileMenuFragment!!.balanceContainer!!.performClick()
        val hub = follow(main, PaymentSettingsActivity::class.java)
        waitFor("the personal account") { hub.findViewById<View>(R.id.repository)?.let { onScreen(it) } == true }
        hub.findViewById<View>(R.id.repository).tap()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor("the pay-by-link row") { dialog.findViewById<RecyclerView>(R.id.timeSlot).childCount == 1 }
        dialog.findViewById<EditText>(R.id.ratingBar).setText("300")
        dialog.click(hub.getString(R.string.deposit))
        waitFor("refill_balance by link") { shadowOf(hub).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val page = shadowOf(hub).nextStartedActivity
        val refill = lastSent("refill_balance")!!
        check(refill.s("by_url") == "1" && refill.s("order_price") == "300") { "refill ${refill.params}" }
        check(page.dataString!!.startsWith(server.baseUrl)) { "opened $page" }
    }

    // A member added to the family account from its empty page is kept by the server and listed
    @Test
    fun addAFamilyMember() {
        val (hub, family) = openTheFamilyPage()
        // Its first load done (a refresh asked for while one runs is dropped, so the one after the adding would be lost).
        waitFor("the empty family page") {
            family.requireView().findViewById<View>(R.id.button_primary)?.let { onScreen(it) } == true && sentBy("get_family_childs") && !onScreen(family.binding!!.progressView)
        }
        family.requireView().findViewById<View>(R.id.button_primary).tap()
        val form = family.addMemberForm!!
        form.phoneField!!.setText("+79110004040")
        form.nameField!!.setText("Granny")
        ShadowDialog.getLatestDialog().window!!.decorView.click(hub.getString(R.string.phone_picker_choose))
        waitFor("the member in the list") { family.binding!!.recyclerView.hasText("Granny") }
        check(synchronized(server.state) { account.children } == mapOf("79110004040" to "Granny")) { "set_family_child: ${requests()}" }
    }

    // Removal: a member removed from its row's menu is deleted on the server
    @Test
    fun removeAFamilyMember() {
        synchronized(server.state) { account.children["79110004141"] = "Grandpa" }
        val (_, family) = openTheFamilyPage()
        val list = family.binding!!.recyclerView
        waitFor("the member") { list.hasText("Grandpa") }
        list.getChildAt(0).findViewById<View>(R.id.more_button).tap()
        idle()
        family.helper!!.list!!.getChildAt(0).tap() // the menu's only row: remove
        waitFor("del_family_child") { synchronized(server.state) { account.children }.isEmpty() }
    }

    // A business card added from the business page is registered on the server and listed
    @Test
    fun addABusinessCard() {
        forgetOtherAccountsCards()
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        hub.selectTab(hub.binding.tabLayout, hub.getString(R.string.payment_settings_page_business))
        val page = hub.supportFragmentManager.fragments.first { it is PaymentSettingsBusinessFragment }.requireView()
        waitFor("the empty business page") { page.findViewById<View>(R.id.button_primary)?.let { onScreen(it) } == true }
        page.findViewById<View>(R.id.button_primary).tap()
        val add = follow(hub, AddBusinessCardActivity::class.java)
        mapOf(R.id.view_et_card_number to "CORP-41", R.id.view_et_codeword to "secret", R.id.view_et_company_name to "Stub Ltd",
            R.id.view_et_inn to "7700000041").forEach { (id, text) -> add.findViewById<EditText>(id).setText(text) }
        shadowOf(add).clickMenuItem(R.id.menu_item_save)
        waitFor("add_bk_user and the screen's end") { add.isFinishing }
        check(synchronized(server.state) { account.businessCards.map { it.name to it.company } } == listOf("CORP-41" to "Stub Ltd")) { "add_bk_user: ${requests()}" }
        shadowOf(hub).receiveResult(add.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        waitFor("the card in the list") { page.findViewById<RecyclerView>(R.id.recycler_view).hasText("CORP-41") }
    }

    // Removal: a business card deleted from its row's menu is removed by the server and the page is empty again: no card row and no dialog left
    @Test
    fun deleteABusinessCard() {
        synchronized(server.state) { account.businessCards.add(BusinessCard(4141, 41, "CORP-41D", "secret", "Stub Ltd", "", 0)) }
        forgetOtherAccountsCards()
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        hub.selectTab(hub.binding.tabLayout, hub.getString(R.string.payment_settings_page_business))
        val business = hub.supportFragmentManager.fragments.first { it is PaymentSettingsBusinessFragment } as PaymentSettingsBusinessFragment
        val list = business.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the server's business card") { list.hasText("CORP-41D") }
        list.rows.first { it.hasText("CORP-41D") }.findViewById<View>(R.id.business_card_more).tap()
        idle()
        business.navigator!!.list!!.getChildAt(1).tap() // the menu's second row: delete
        ShadowDialog.getLatestDialog().window!!.decorView.click(hub.getString(R.string.action_remove)) // the confirm's delete button
        waitFor("del_bk_user and the empty business page") {
            synchronized(server.state) { account.businessCards }.isEmpty() && business.requireView().findViewById<View>(R.id.button_primary)?.let { onScreen(it) } == true
        }
        repeat(5) { idle() }
        check(!ShadowDialog.getLatestDialog().isShowing) { "the dialog shown for the removal stayed open" }
        check(!list.hasText("CORP-41D")) { "the deleted card is still listed" }
    }

    // The request to become a business client goes to the server with the form's company, person and phone
    @Test
    fun askToBecomeABusinessClient() {
        val form = openFromMenu(openMainScreen(), ProfileMenuItem.BUSINESS_CARDS, BecomeBusinessActivity::class.java)
        mapOf(R.id.viewEtCompanyName to "Stub Ltd", R.id.viewEtUserName to "Ivan Petrov", R.id.viewEtPhoneNumber to "+79110004242",
            R.id.viewEtEmail to "office@stub.example")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        shadowOf(form).clickMenuItem(R.id.itemSave)
        waitFor("message_to_bk") { sentBy("message_to_bk") }
        val sent = lastSent("message_to_bk")!!
        check(sent.text("company_name") == "Stub Ltd" && sent.text("user_name") == "Ivan Petrov") { "message_to_bk ${sent.params}" }
        check("79110004242" in sent.text("message_text").filter(Char::isDigit)) { "message ${sent.text("message_text")}" }
    }

    // A promo code entered on the promo page is added to the account by the server and listed
    @Test
    fun enterAPromoCode() {
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        hub.selectTab(hub.binding.tabLayout, hub.getString(R.string.payment_settings_page_promo))
        val page = hub.supportFragmentManager.fragments.first { it is PaymentSettingsPromoFragment }.requireView()
        page.findViewById<EditText>(R.id.code_input).setText("welcome10")
        page.findViewById<View>(R.id.animated_button).tap()
        waitFor("the code in the list") { page.findViewById<RecyclerView>(R.id.recycler_view).hasText("Welcome discount") }
        check(synchronized(server.state) { account.promos.map { it.code } } == listOf("WELCOME10")) { "set_promo_code_2: ${requests()}" }
    }

    // The promo dialog: a promo link opened before sign-in adds its code to the account once the app is in
    @Test
    fun aPromoLinkAddsItsCode() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/app/promo?code=BONUS200"))
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        // Signed in as signIn does; StartActivity then starts MainActivity and the dialog over it, the dialog last.
        val start = toCodeScreen(shadowOf(deeplink).nextStartedActivity ?: error("DeeplinkActivity started nothing"))
        start.findViewById<EditText>(R.id.password_input).setText(server.auth.codeFor(phone))
        start.findViewById<View>(R.id.button_enter).performClick()
        waitFor("the promo dialog", seconds = 60) { shadowOf(start).peekNextStartedActivity()?.component?.className == DialogWrapperActivity::class.java.name }
        val dialog = follow(start, DialogWrapperActivity::class.java)
        check(shadowOf(start).nextStartedActivity?.component?.className == MainActivity::class.java.name) { "no main screen under the dialog" }
        waitFor("set_promo_code_2 and the dialog's end") { dialog.isFinishing }
        check(synchronized(server.state) { account.promos.map { it.code } to account.balance } == (listOf("BONUS200") to 200)) { "set_promo_code_2: ${requests()}" }
    }

    // Error path: an unknown code is refused with the server's message and nothing is added
    @Test
    fun anUnknownPromoCodeIsRefused() {
        val hub = openFromMenu(openMainScreen(), ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
        hub.selectTab(hub.binding.tabLayout, hub.getString(R.string.payment_settings_page_promo))
        val page = hub.supportFragmentManager.fragments.first { it is PaymentSettingsPromoFragment }.requireView()
        page.findViewById<EditText>(R.id.code_input).setText("NOSUCH")
        page.findViewById<View>(R.id.animated_button).tap()
        waitFor("the server's refusal") { sentBy("set_promo_code_2") && ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message_view)?.text == "Unknown promo code" }
        check(synchronized(server.state) { account.promos }.isEmpty()) { "a promo was added" }
    }

    // Error path: a phone the app's rules refuse is not sent, and the form's phone field says why
    @Test
    fun aWrongFamilyPhoneIsNotSent() {
        val (hub, family) = openTheFamilyPage()
        waitFor("the empty family page") { family.requireView().findViewById<View>(R.id.button_primary)?.let { onScreen(it) } == true }
        family.requireView().findViewById<View>(R.id.button_primary).tap()
        family.addMemberForm!!.phoneField!!.setText("12345")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.click(hub.getString(R.string.phone_picker_choose))
        repeat(10) { idle() }
        check(dialog.findViewById<TextInputLayout>(R.id.layout).error == hub.getString(R.string.text_phone_error)) { "no phone error" }
        check(!sentBy("set_family_child") && synchronized(server.state) { account.children }.isEmpty()) { "sent ${requests()}" }
    }

    // The profile menu's discount opens the server's discount cards; the chosen one is kept for orders
    @Test
    fun chooseADiscountCard() {
        synchronized(server.state) { account.businessCards.add(BusinessCard(4444, 44, "DISC-44", "", "Stub Shop", "", 0, type = 2)) }
        forgetOtherAccountsCards()
        val main = openMainScreen()
        main.profileMenuFragment!!.discountContainer!!.performClick()
        val cards = follow(main, DiscountCardsActivity::class.java)
        val list = cards.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the server's discount card") { list.hasText("DISC-44") }
        list.rows.first { it.hasText("DISC-44") }.tap()
        shadowOf(cards).clickMenuItem(R.id.menu_select)
        waitFor("the chosen card kept for orders") { PaymentsInteractor.discountCard != null }
        val kept = PaymentsInteractor.discountCard?.id
        PaymentsInteractor.discountCard = null // process-wide: the next test starts with none, as a new process would
        check(kept == "4444" && cards.isFinishing) { "kept $kept" }
    }

    // Discount cards opened while the business page's cards still load list the server's discount cards, not the business ones
    @Test
    fun discountCardsWhileTheBusinessCardsLoad() {
        synchronized(server.state) {
            account.businessCards.add(BusinessCard(4545, 45, "CORP-45", "secret", "Stub Ltd", "", 0))
            account.businessCards.add(BusinessCard(4646, 46, "DISC-46", "", "Stub Shop", "", 0, type = 2))
        }
        val main = openMainScreen()
        forgetOtherAccountsCards()
        // The server answers nothing while its state is held, so the business page's load still runs when the discount cards load.
        val cards = synchronized(server.state) {
            val hub = openFromMenu(main, ProfileMenuItem.PAYMENT, PaymentSettingsActivity::class.java)
            hub.selectTab(hub.binding.tabLayout, hub.getString(R.string.payment_settings_page_business))
            hub.finish()
            idle()
            main.profileMenuFragment!!.discountContainer!!.performClick()
            follow(main, DiscountCardsActivity::class.java).also { repeat(5) { idle() } }
        }
        val list = cards.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the server's discount card") { list.hasText("DISC-46") || list.hasText("CORP-45") }
        check(list.hasText("DISC-46") && !list.hasText("CORP-45")) { "the discount cards list ${visibleTexts(list)}" }
    }

    /** Taps the tab named [title]; its pager scrolls to the tab's page as the window draws. */
    private fun Activity.selectTab(tabs: TabLayout, title: String) {
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view.tap()
        frames()
    }

    /**
     * Runs the app for a second while its window draws frames, as a device's screen does: Robolectric lays windows out
     * but draws none, and a pager's scroll or a view's animation moves on only as it is drawn.
     */
    private fun Activity.frames() {
        val root = window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        repeat(10) { idle(); root.draw(canvas) }
    }

    /** Taps the view under this window's view that shows [text] on screen, once the window is laid out. */
    private fun View.click(text: String) {
        idle()
        clickText(this, text)
    }

    /** The rows that the list has laid out in its window. */
    private val RecyclerView.rows: List<View> get() = (0 until childCount).map { getChildAt(it) }

    private fun View.findEdit(): EditText? =
        this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findEdit() } }

    /** Whether a user reads [text] in this view or one under it that is on screen. */
    private fun View.hasText(text: String): Boolean = visibleTexts(this).any { text in it }
}
