/*
 * The program's start (README: `mvn -B test -Dtest=StartProgram`): starts the stand-in server, points the app at it
 * (ProgramRun), launches StartActivity, signs in with the code the server sent, waits for the loading to open
 * MainActivity, prints what each screen shows and saves target/phone-screen.png and target/screen.png.
 */
package ru.seltetia.cydera

import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.EditText
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.cydera.ui.activities.DeeplinkActivity
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import unnamed.GeoPoint2
import unnamed.PhoneNumberTextWatcher
import unnamed.PreparingOrderInteractorImpl

class StartProgram : ProgramRun() {
    @Test
    fun startSignInAndOpenTheMainScreen() {
        val app = RuntimeEnvironment.getApplication() as GfApplication
        println("app: ${app.javaClass.name}, server ${server.baseUrl}")
        val start = toCodeScreen(phoneImage = File("target/phone-screen.png"))

        val code = server.auth.codeFor(phone) ?: error("the server sent no code to $phone: ${requests()}")
        println("code from the server's state: $code")
        val field = start.findViewById<EditText>(R.id.password_input)
        check(onScreen(field)) { "the code field is not on screen" }
        field.setText(code)
        clickText(start.window.decorView, start.getString(R.string.sign_in_button))
        waitFor("check_user_code and the loading screen") {
            sent("check_user_code") && start.supportFragmentManager.fragments.lastOrNull() is LoadingFragment
        }
        // The loading screen shows its header and one of its tips.
        val loading = show(start, "loading after sign-in")
        check(start.getString(R.string.loading_fragment_header) in loading &&
            start.resources.getStringArray(R.array.loading_tips).any { it in loading }) { "the loading screen shows $loading" }

        waitFor("MainActivity to be started", seconds = 60) {
            shadowOf(start).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        val main = follow(start, MainActivity::class.java)
        waitFor("the main screen's first requests", seconds = 20) { sent("get_nearest_cars") || sent("closest_address") }
        show(main, "main screen")
        screenshot(main, File("target/screen.png"))
        println("requests: ${requests()}")
    }

    @Test
    fun aGeoLinkBecomesTheDropOff() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0.0,0.0?q=59.93,30.31"))
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        val forwarded = shadowOf(deeplink).nextStartedActivity ?: error("DeeplinkActivity started nothing")
        signIn(forwarded)
        val dropOff = PreparingOrderInteractorImpl.bookingState.dropOffAddresses.map { it.location }
        // The booking is process-wide: the next test of this JVM starts with an empty one, as a new process would.
        PreparingOrderInteractorImpl.bookingState.dropOffAddresses = ArrayList()
        check(dropOff == listOf(GeoPoint2(59.93, 30.31))) { "the drop-off is $dropOff" }
    }

    @Test
    fun aWrongCodeIsRefused() {
        val start = toCodeScreen()
        val code = server.auth.codeFor(phone) ?: error("the server sent no code to $phone: ${requests()}")
        val wrong = ((code.toInt() + 1) % 10000).toString().padStart(code.length, '0')
        start.findViewById<EditText>(R.id.password_input).setText(wrong)
        clickText(start.window.decorView, start.getString(R.string.sign_in_button))
        waitFor("check_user_code with the wrong code") { sent("check_user_code") }
        repeat(20) { idle(); Thread.sleep(20) }
        val texts = show(start, "after a wrong code")
        // The server's message is shown, the server kept the code for another try, and the app stays on the code screen.
        check("Wrong code" in texts) { "no message from the server: $texts" }
        check(server.auth.codeFor(phone) == code) { "the server took the wrong code" }
        val fragments = start.supportFragmentManager.fragments
        check(fragments.last() is SigninPasswordFragment && fragments.last().isVisible) { "left the code screen: $fragments" }
        check(shadowOf(start).peekNextStartedActivity() == null) { "started ${shadowOf(start).peekNextStartedActivity()}" }
    }

    // The phone's country comes from the country list; the picked country's code starts the phone field
    @Test
    fun pickTheCountryOfThePhone() {
        val start = phoneScreen()
        val phoneFragment = start.supportFragmentManager.fragments.first { it is SigninPhoneFragment } as SigninPhoneFragment
        check(onScreen(phoneFragment.binding.viewLlCountryCode) && onScreen(phoneFragment.binding.viewEtPhoneNumber)) {
            "the country and the phone field are not on screen: ${show(start, "phone screen")}"
        }
        val field = pickCountry(start, "Belarus", "+375")
        check(field.filter(Char::isDigit) == "375") { "the phone field shows '$field'" }
    }

    // Liechtenstein, picked from the country list, starts the phone field with its code 423
    @Test
    fun pickLiechtensteinForThePhone() {
        val start = phoneScreen()
        val field = pickCountry(start, "Liechtenstein", "+423")
        check(field.filter(Char::isDigit) == "423") { "the phone field shows '$field'" }
    }

    // A Slovenian SIM ("si") starts the phone field with Slovenia's code 386
    @Test
    fun aSlovenianSimStartsThePhoneWith386() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setSimCountryIso("si")
        val lastIsoCode = PhoneNumberTextWatcher.lastIsoCode // process-wide: the next test's app starts without it
        try {
            val start = phoneScreen()
            val field = start.findViewById<EditText>(R.id.phone_edit_text).text.toString()
            check(field.filter(Char::isDigit) == "386") { "with a Slovenian SIM the phone field shows '$field'" }
        } finally { PhoneNumberTextWatcher.lastIsoCode = lastIsoCode }
    }

    // A number longer than its country's shortest (a Ukrainian mobile: 12 digits, 10 suffice) stays whole
    @Test
    fun typeAPhoneLongerThanItsCountrysShortest() {
        val start = phoneScreen()
        val field = start.findViewById<EditText>(R.id.phone_edit_text)
        val crash = runCatching { field.setText("+380501234567") }.exceptionOrNull()
        check(crash == null) { "typing +380 50 123 45 67 into the phone field crashes the app: $crash" }
        idle()
        check(field.text.toString().filter(Char::isDigit) == "380501234567") { "after typing +380 50 123 45 67 the phone field shows '${field.text}'" }
    }

    /** The sign-in's first screen, once its phone screen is up. */
    private fun phoneScreen(): StartActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitFor("the phone screen") { start.supportFragmentManager.fragments.any { it is SigninPhoneFragment && it.isVisible } }
        return start
    }

    /** Picks the country that [filter] finds in the phone screen's country list by its [code]; returns what the phone field then shows. */
    private fun pickCountry(start: StartActivity, filter: String, code: String): String {
        val phoneFragment = start.supportFragmentManager.fragments.first { it is SigninPhoneFragment } as SigninPhoneFragment
        phoneFragment.binding.viewLlCountryCode.performClick()
        val started = shadowOf(start).nextStartedActivity ?: error("the country row started nothing")
        val list = Robolectric.buildActivity(SelectCountryActivity::class.java, started).setup().get()
        list.binding.viewEdFilter.setText(filter)
        idle()
        val shown = show(list, "country list")
        check(code in shown) { "the country list shows $shown" }
        clickText(list.binding.recyclerView, code)
        check(list.isFinishing) { "the country list shows ${show(list, "country list")}" }
        shadowOf(start).receiveResult(started, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idle()
        return start.findViewById<EditText>(R.id.phone_edit_text).text.toString()
    }
}
