/*
 * The profile menu in the main screen's drawer, the settings and the screens it opens,
 * promotions, help, lost items, about and the store's review and update. Each starts from the program's start.
 */
package ru.seltetia.cydera

import unnamed.SpecialAbilitiesTask
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import unnamed.ThemeMode
import ru.seltetia.cydera.ui.activities.settings.ThemeSettingsActivity
import androidx.appcompat.app.AppCompatDelegate
import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import java.io.File
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.seltetia.cydera.ui.activities.AboutAppActivity
import ru.seltetia.cydera.ui.activities.LicenseAgreementsActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.LanguageSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.admin.AdminActivity
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import server.Codes
import server.Order
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionDetailsActivity
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import unnamed.AdminTab
import unnamed.AppConfig
import unnamed.FeatureFlags
import unnamed.FlagInteractorHolder
import unnamed.AppFlavor
import unnamed.DefaultPreferences
import unnamed.AuthSession
import unnamed.CountryRepository
import unnamed.PreparingOrderInteractorImpl
import unnamed.SettingItemType
import unnamed.PhoneNumberFormatter
import unnamed.TitledItem

class ProfileSettingsJobsTest : ProgramRun() {
    override val phone = "79110000045"

    private fun account() = server.state.account(phone)

    /** The promo code and the account's cached contacts are process-wide: the next test starts without them, as a new process would. */
    @After
    fun forgetTheProcessState() {
        PreparingOrderInteractorImpl.bookingState.promo = null
        AuthSession.cachedAuth = null
    }

    /** Opens the drawer as the toolbar's menu button does and returns its profile menu. */
    private fun openProfileMenu(main: MainActivity): ProfileMenuFragment {
        main.binding.viewToolbarBtnMenu.performClick()
        // The drawer slides in over frames; Robolectric draws none, so each wait step runs the frame's scroll.
        waitFor("the drawer to open") { main.binding.drawerLayout.computeScroll(); main.isDrawerOpen() }
        return main.profileMenuFragment ?: error("no profile menu in the drawer")
    }

    /** The window of the dialog shown last. */
    private fun dialog(): View = ShadowDialog.getLatestDialog()?.window?.decorView ?: error("no dialog shown")

    private fun clickText(activity: Activity, text: String) = clickText(activity.window.decorView, text)

    /** Opens the settings list from the profile menu's row, as the user does. */
    private fun openSettings(main: MainActivity): AppSettingsActivity {
        openProfileMenu(main)
        clickText(main, main.getString(R.string.profile_menu_settings))
        return follow(main, AppSettingsActivity::class.java)
    }

    /** The next start of [from] that is [wanted], or null yet; other starts before it (permission requests) are passed over. */
    private fun started(from: Activity, wanted: (Intent) -> Boolean): Intent? {
        while (true) {
            val next = shadowOf(from).peekNextStartedActivity() ?: return null
            if (wanted(next)) return next
            shadowOf(from).nextStartedActivity
        }
    }

    /** Waits for [from] to start [type] and opens it, as [follow] does. */
    private fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        waitFor("${type.simpleName} to be started") { started(from) { it.component?.className == type.name } != null }
        return follow(from, type)
    }

    /** Scrolls the settings list to the row of [type] and taps it. */
    private fun clickSetting(settings: AppSettingsActivity, type: SettingItemType) {
        val position = settings.adapter.items.indexOfFirst { (it as? TitledItem)?.item == type }
        check(position >= 0) { "no $type row in ${visibleTexts(settings.binding.recyclerView)}" }
        val list = settings.binding.recyclerView
        list.scrollToPosition(position)
        idle()
        (list.findViewHolderForAdapterPosition(position) ?: error("row $type not laid out")).itemView.performClick()
        idle()
    }

    // The profile menu shows the account's balance, and a promo code typed there is added to the account
    @Test
    fun openTheProfileMenuAndEnterAPromoCode() {
        val main = openMainScreen()
        account().balance = 345
        val menu = openProfileMenu(main)
        waitFor("the balance from the server") { sent("get_client_balance") && visibleTexts(main.window.decorView).any { "345" in it } }
        // Under the name and the e-mail, the menu shows the signed-in phone (the account's user id).
        val texts = show(main, "profile menu")
        check(PhoneNumberFormatter.formatWithCountryCode(phone) in texts) { "the menu shows no phone: $texts" }
        val promo = menu.promoInput ?: error("no promo field")
        check(menu.promoContainer?.visibility == View.VISIBLE) { "the promo field is hidden" }
        promo.setText("welcome10")
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("set_promo_code_2") { sent("set_promo_code_2") }
        waitFor("the code in the account") { account().promos.any { it.code == "WELCOME10" } }
        show(main, "after the promo code")
    }

    // The settings list deletes the account on the server, and the app starts over at sign-in
    @Test
    fun deleteTheAccountFromTheSettings() {
        val settings = openSettings(openMainScreen())
        clickSetting(settings, SettingItemType.REMOVE_ACCOUNT)
        (settings.disposable?.firstButton ?: error("no confirmation")).performClick()
        opened(settings, StartActivity::class.java)
        check(sent("remove_user") && server.state.accounts[phone] == null) { "the account is still on the server" }
    }

    // A new name and e-mail typed in their settings screens reach the account on the server
    @Test
    fun changeTheNameAndTheEmail() {
        val settings = openSettings(openMainScreen())
        clickSetting(settings, SettingItemType.USER_NAME)
        val name = follow(settings, NameSettingsActivity::class.java)
        name.findViewById<EditText>(R.id.name_input).setText("Anna Test")
        clickText(name, name.getString(R.string.save))
        waitFor("the name on the server") { account().name == "Anna Test" && name.isFinishing }
        clickSetting(settings, SettingItemType.USER_EMAIL)
        val email = follow(settings, EmailSettingsActivity::class.java)
        // A mistyped address is refused on the screen with the app's own message, and nothing goes to the server.
        email.findViewById<EditText>(R.id.email_input).setText("anna.example.com")
        clickText(email, email.getString(R.string.save))
        idle()
        check(email.getString(R.string.wrong_email) in show(email, "a wrong e-mail") && !email.isFinishing) { "the wrong e-mail was taken" }
        email.findViewById<EditText>(R.id.email_input).setText("anna@example.com")
        clickText(email, email.getString(R.string.save))
        waitFor("the e-mail on the server") { account().email == "anna@example.com" && email.isFinishing }
    }

    // The password is changed with the current sign-in code, and the server signs the new one in
    @Test
    fun changeThePassword() {
        val start = toCodeScreen()
        val code = server.auth.codeFor(phone) ?: error("no code sent")
        start.findViewById<EditText>(R.id.password_input).setText(code)
        start.findViewById<View>(R.id.button_enter).performClick()
        waitFor("MainActivity to be started", seconds = 60) { shadowOf(start).peekNextStartedActivity() != null }
        val settings = openSettings(follow(start, MainActivity::class.java))
        clickSetting(settings, SettingItemType.USER_PASSWORD)
        val password = follow(settings, PasswordSettingsActivity::class.java)
        password.findViewById<EditText>(R.id.current_password_input).setText(code)
        password.findViewById<EditText>(R.id.new_password_input1).setText("7531")
        password.findViewById<EditText>(R.id.new_password_input2).setText("7531")
        val before = account().session
        clickText(password, password.getString(R.string.save))
        waitFor("change_user_code") { sent("change_user_code") && account().session != before }
    }

    // The notification switches are saved as the account's notify bits
    @Test
    fun switchTheNotifications() {
        val settings = openSettings(openMainScreen())
        clickSetting(settings, SettingItemType.APP_NOTIFICATIONS)
        val notifications = follow(settings, NotificationSettingsActivity::class.java)
        val first = notifications.findViewById<MaterialSwitch>(R.id.first_switch)
        val wanted = !first.isChecked
        clickText(notifications, notifications.getString(R.string.notification_settings_push)) // its row flips the switch
        check(first.isChecked == wanted) { "the row did not switch" }
        clickText(notifications, notifications.getString(R.string.save))
        waitFor("the notify bits on the server") { account().contacts["user_notify_type"] != null && notifications.isFinishing }
        val bits = account().contacts["user_notify_type"]!!.toInt()
        check((bits and 1 == 1) == wanted) { "the first switch's bit is not ${if (wanted) 1 else 0}: $bits" }
    }

    // Another language is stored and the app is restarted at its start screen
    @Test
    fun pickAnotherLanguage() {
        val settings = openSettings(openMainScreen())
        clickSetting(settings, SettingItemType.APP_LANGUAGE)
        val language = follow(settings, LanguageSettingsActivity::class.java)
        val locale = Locale.getDefault()
        try {
            clickText(language, CountryRepository.RU.displayName)
            val exit = runCatching { withExitRefused { clickText(language, language.getString(R.string.save)) } }.exceptionOrNull()
            check(exit is SecurityException) { "the app did not end its process: $exit" }
            check(DefaultPreferences.instance.getString("SETTINGS_CURRENT_LANG", null) == "ru") { "the language was not stored" }
            val alarm = shadowOf(language.getSystemService(AlarmManager::class.java)).nextScheduledAlarm ?: error("no restart scheduled")
            check(shadowOf(alarm.operation).savedIntent.component?.className == StartActivity::class.java.name)
        } finally {
            Locale.setDefault(locale) // the app sets the process's default; a new process would start with the system's
            DefaultPreferences.instance.remove("SETTINGS_CURRENT_LANG")
        }
    }

    // A driver taken off the black list leaves the account's list on the server
    @Test
    fun takeADriverOffTheBlackList() {
        val settings = openSettings(openMainScreen())
        account().blacklist.add(server.state.drivers[0].id)
        clickSetting(settings, SettingItemType.BLACK_LIST)
        val blackList = follow(settings, BlackListActivity::class.java)
        waitFor("the blocked driver from the server") { blackList.adapter?.items?.isNotEmpty() == true }
        idle()
        show(blackList, "black list")
        val row = blackList.binding.recyclerView.findViewHolderForAdapterPosition(0) ?: error("no row")
        val remove = row.itemView.findViewById<View>(R.id.item_list_adapter2_icon)
        remove.tap()
        waitFor("the driver off the list on the server") { account().blacklist.isEmpty() }
    }

    // The theme: the dark theme picked in the list is applied when the screen is left
    @Test
    fun pickTheDarkTheme() {
        val settings = openSettings(openMainScreen())
        clickSetting(settings, SettingItemType.APP_THEME)
        val theme = follow(settings, ThemeSettingsActivity::class.java)
        try {
            clickText(theme, theme.getString(ThemeMode.DARK.titleRes))
            shadowOf(theme).clickMenuItem(android.R.id.home)
            check(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) { "night mode ${AppCompatDelegate.getDefaultNightMode()}" }
        } finally {
            theme.themeUtils.setSettingEntry(ThemeMode.SYSTEM) // the stored choice, which the next start would apply, and the process's mode
        }
    }

    // Accessibility: a tap on the row switches it on, and the app keeps the choice
    @Test
    fun switchOnAccessibility() {
        val settings = openSettings(openMainScreen())
        clickSetting(settings, SettingItemType.APP_SPECIAL_ABILITIES)
        val special = follow(settings, SpecialAbilitiesSettingsActivity::class.java)
        try {
            special.binding.content.performClick()
            waitFor("the saved choice") { DefaultPreferences.instance.getBoolean(SpecialAbilitiesTask.KEY, false) }
        } finally {
            DefaultPreferences.instance.putBoolean(SpecialAbilitiesTask.KEY, false) // kept for the process
        }
    }

    // The favourite radio: the station picked in the list is saved on the server when the screen is left
    @Test
    fun chooseAFavouriteRadio() {
        val main = openMainScreen()
        AppConfig.flavor = AppFlavor.SELTETIA // this flavour's settings list has the radio row; CYDERA's has none
        try {
            val settings = openSettings(main)
            clickSetting(settings, SettingItemType.FAVORITE_RADIO)
            val radios = follow(settings, RadiosSettingsActivity::class.java)
            val (id, name, freq) = server.state.radios[1]
            waitFor("the stations from the server") { (radios.adapter.items as List<*>).size > 1 }
            idle()
            clickText(radios, "$name ($freq)")
            shadowOf(radios).clickMenuItem(android.R.id.home)
            waitFor("the radio on the server") { account().radioId == id && radios.isFinishing }
            check(radios.clientInteractor.prefs.clientPreferredRadioName == name) { "the app keeps another radio" }
        } finally {
            AppConfig.flavor = AppFlavor.CYDERA
        }
    }

    // The promotions list shows the server's promotions, and a tap opens one in the details screen
    @Test
    fun readAPromotion() {
        val main = openMainScreen()
        openProfileMenu(main)
        clickText(main, main.getString(R.string.profile_menu_promotions))
        val list = follow(main, SitePromotionsActivity::class.java)
        val promo = server.state.sitePromotions[0]
        waitFor("the promotions from the server") { list.adapter?.tabs?.isNotEmpty() == true }
        idle()
        // The card is the tap target (its title and subtitle take taps for the links in their text).
        (list.binding.recyclerView.findViewHolderForAdapterPosition(0) ?: error("no card")).itemView.performClick()
        val details = opened(list, SitePromotionDetailsActivity::class.java)
        val shown = visibleTexts(details.window.decorView)
        check(promo.title in shown && promo.subtitle in shown) { "the details show $shown" }
    }

    // The help sheet opens the support chat, which shows support's message and sends the user's one
    @Test
    fun writeToSupport() {
        val main = openMainScreen()
        server.chat.supportSays(phone, "How can we help?")
        openProfileMenu(main)
        clickText(main, main.getString(R.string.profile_menu_help))
        clickText(dialog(), main.getString(R.string.profile_menu_item_1))
        val chat = follow(main, ChatActivity::class.java)
        waitFor("support's message") { "How can we help?" in visibleTexts(chat.window.decorView) }
        chat.findViewById<EditText>(R.id.message_input).setText("I left my umbrella")
        chat.findViewById<View>(R.id.attach_button).performClick()
        // A second message typed at once, before the first one's reply comes back
        chat.findViewById<EditText>(R.id.message_input).setText("It is black")
        chat.findViewById<View>(R.id.attach_button).performClick()
        waitFor("both messages at support") { server.state.okkMessages[phone].orEmpty().filter { it.fromClient }.map { it.text }.containsAll(listOf("I left my umbrella", "It is black")) }
        waitFor("the second message in the chat") { "It is black" in visibleTexts(chat.window.decorView) }
        val shown = visibleTexts(chat.window.decorView)
        check("I left my umbrella" in shown) { "the second message took the first one's place in the chat: $shown" }
    }

    // A lost item is reported from a finished trip's details (history, FORGOT_STH) with a photo from the gallery, and the report reaches support
    @Test
    fun reportAnItemLeftInTheCar() {
        val main = openMainScreen()
        val trip = synchronized(server.state) {
            val point = { lat: Double, lng: Double, a: String -> JSONObject().put("x", lat).put("y", lng).put("a", a).put("h", "1") }
            Order(server.state.nextId(), phone, server.state.cityId, "taxi", 1, mutableListOf(point(59.939, 30.315, "Lost Street"), point(59.93, 30.36, "Station Square")))
                .apply { status = Codes.COMPLETED; stage = Codes.CAR_COMPLETED; server.state.orders[id] = this }
        }
        openProfileMenu(main)
        clickText(main, main.getString(R.string.profile_menu_history))
        val history = follow(main, OrdersHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.list)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> visibleTexts(r).any { "Lost Street" in it } } }
        waitFor("the trip in the history") { list.layoutFull(); row() != null }
        row()!!.performClick()
        val details = follow(history, OrderDetailsActivity::class.java)
        clickText(details, "Forgot something in the car?")
        // The dialog's attach button picks a photo of the item from the gallery, and the dialog shows it
        dialog().findViewById<View>(R.id.btnAddPhone).performClick()
        waitFor("the gallery pick") { started(details) { it.action == Intent.ACTION_PICK } != null }
        val photo = File(details.cacheDir, "umbrella.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(details).receiveResult(shadowOf(details).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor("the photo in the dialog") { dialog().findViewById<RecyclerView>(R.id.contactList).adapter?.itemCount == 1 }
        dialog().findViewById<EditText>(R.id.etAddPhone).setText("A black umbrella")
        dialog().findViewById<View>(R.id.typed_wrapper_second_button).performClick()
        waitFor("the report at support") { server.state.okkMessages[phone].orEmpty().any { it.fromClient && it.text == "A black umbrella" } }
        check(synchronized(server.log) { server.log.any { it.type == "client_forgot2" && it.long("order_id") == trip.id && it.files.size == 1 } }) { "the report names another order or lacks its photo" }
        waitFor("the app's confirmation") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.operation_result_ok) }
    }

    // About opens from the help sheet, five quick taps on its icon upload the logs, and its link opens the licences
    @Test
    fun openAboutTheApp() {
        val main = openMainScreen()
        openProfileMenu(main)
        clickText(main, main.getString(R.string.profile_menu_help))
        clickText(dialog(), main.getString(R.string.profile_menu_item_5))
        val about = follow(main, AboutAppActivity::class.java)
        repeat(5) { about.findViewById<View>(R.id.view_til_company_name).performClick() } // no time passes between them: quick taps
        waitFor("upload_device_logs") { sent("upload_device_logs") }
        clickText(about, about.getString(R.string.license_agreements_title))
        val licences = follow(about, LicenseAgreementsActivity::class.java)
        // The page it shows ships in the app's assets
        licences.assets.open(shadowOf(licences.binding.webView).lastLoadedUrl.removePrefix("file:///android_asset/")).close()
    }

    // The admin screen: a privileged user's tap on About's icon opens it, and its feature toggles page lists the flags
    // and searches them
    @Test
    fun openTheFeatureTogglesAsAnAdmin() {
        val main = openMainScreen()
        val rights = FlagInteractorHolder.interactor
        rights.loadHolidays()
        rights.isAdmin = true // the remote config's admin list names this phone; the stand-in config lists no one
        try {
            openProfileMenu(main)
            clickText(main, main.getString(R.string.profile_menu_help))
            clickText(dialog(), main.getString(R.string.profile_menu_item_5))
            val about = follow(main, AboutAppActivity::class.java)
            about.findViewById<View>(R.id.view_til_company_name).performClick()
            val admin = follow(about, AdminActivity::class.java)
            admin.binding.pager.currentItem = admin.tabs.indexOf(AdminTab.FEATURE_TOGGLES)
            idle()
            val list = admin.findViewById<RecyclerView>(R.id.feature_toggle_management_recycler_view)
            check(list.childCount == FeatureFlags.defaultFlags.size) { "the feature toggles show ${visibleTexts(list)}" }
            // The search takes the typed text as it is: a "(" finds no flag, and a part of a flag's title finds it
            val search = admin.findViewById<EditText>(R.id.search_input)
            val crash = runCatching { search.setText("(") }.exceptionOrNull()
            check(crash == null) { "typing \"(\" in the feature toggles' search crashed the page: $crash" }
            idle()
            check(list.childCount == 0) { "the search for \"(\" shows ${list.childCount} flags" }
            search.setText("карту")
            idle()
            check(list.childCount == 1) { "the search for \"карту\" (the map flag's title) shows ${list.childCount} flags" }
        } finally {
            rights.isAdmin = false
        }
    }

    // Five stars in the rate prompt ask the store for a review; the store's stand-in has none, so its page opens,
    // and it offers no update, so the app takes its no-update path
    @Test
    fun rateTheApp() {
        val firstLaunch = GfApplication.firstLaunch
        GfApplication.firstLaunch = false // a later start of the app: the prompt is not offered at the first one
        online()
        val main = try { openMainScreen() } finally { GfApplication.firstLaunch = firstLaunch }
        waitFor("the rate prompt") { main.rateAppDialog?.dialog?.isShowing == true }
        val stars = main.rateAppDialog?.ratingView ?: error("no stars")
        stars.rating = 5f
        stars.onRatingBarChangeListener.onRatingChanged(stars, 5f, true) // as the user's touch reports it
        waitFor("the store page", seconds = 10) { started(main) { it.action == Intent.ACTION_VIEW } != null }
        val store = shadowOf(main).nextStartedActivity
        check(store.data?.scheme == "market") { "started $store" }
        check(!DefaultPreferences.instance.getBoolean("RATE_APP_ALWAYS_RATED", false)) { "counted as rated without a review" }
        // The store's stand-in offers no update either: the app's own check finds none to offer.
        check(!runBlocking { main.presenter.inAppUpdateManager.isFlexibleUpdateAvailable() }) { "an update was offered" }
    }

    /** The device's network reports internet access, as a connected phone's does (Robolectric's reports none). */
    private fun online() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, internet)
    }

    /** Runs [block] with the JVM's exit refused: the app ends its process to restart, which would end the test run. */
    private fun withExitRefused(block: () -> Unit) {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try { block() } finally { System.setSecurityManager(null) }
    }
}
