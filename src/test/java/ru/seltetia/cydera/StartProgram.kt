/*
 * The program's start (README: `mvn -B test -Dtest=StartProgram`): starts the stand-in server, points the app at it
 * through its own added-address setting (written before GfApplication.onCreate by a shadow), launches StartActivity,
 * signs in with the code the server sent, waits for the loading to open MainActivity, prints what the screen shows
 * and saves target/screen.png.
 */
package ru.seltetia.cydera

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import ru.seltetia.cydera.ui.activities.DeeplinkActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import server.StubServer
import unnamed.ApiModule
import unnamed.AppAnalytics
import unnamed.AppComponent
import unnamed.ByteStrings
import unnamed.ComponentHolder
import unnamed.ContextUtils
import unnamed.GeoPoint2
import unnamed.CoreModule
import unnamed.InteractorModule
import unnamed.PreparingOrderInteractorImpl
import unnamed.RepositoryModule
import unnamed.SecureKey
import unnamed.ServiceModule
import unnamed.StorageModule
import unnamed.UtilityModule

/**
 * Writes the app's settings that must exist before GfApplication.onCreate builds its graph, and builds that graph
 * (AppComponent) right after attachBaseContext, as onCreate does (onCreate then reuses it): Robolectric instantiates
 * the manifest's receivers before it calls onCreate, and NotificationMessagingReceiver reads the AppComponent in its
 * constructor, as on a device, where a receiver only exists after onCreate.
 */
@Implements(GfApplication::class)
class ShadowGfApplication : ShadowApplication() {
    @RealObject
    lateinit var real: GfApplication

    @Implementation
    protected fun attachBaseContext(base: Context) {
        reflector(GfApplicationReflector::class.java, real).attachBaseContext(base)
        val server = StartProgram.server
        // The stand-in as an added server address (host, HTTP, HTTPS, TCP; -1 = no signals socket), encoded by the app.
        ContextUtils(real).saveAddedAddresses(listOf(
            SecureKey(false, server.host, "${server.httpPort}", "${server.port}", "-1", System.currentTimeMillis())
        ))
        // First open counts as reported: AppMetrica is not activated here (the first commit's key is a placeholder and
        // fails its validation), and the first-open reportEvent in onCreate would throw.
        real.getSharedPreferences(real.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("ANALYTICS_FIRST_APP_LAUNCH", false).commit()
        ComponentHolder.component = AppComponent(
            AppAnalytics(27), CoreModule(1), ByteStrings(14), AppAnalytics(14), StorageModule(15), RepositoryModule(15),
            ByteStrings(15), InteractorModule(15), ServiceModule(15), ApiModule(15), UtilityModule(15), StorageModule(19),
            InteractorModule(27), ServiceModule(29), RepositoryModule(9), ByteStrings(21), real, real
        )
    }

    @Implementation
    protected fun onCreate() {
        // What the device's FirebaseInitProvider does before onCreate (Robolectric creates no providers), with
        // options for this run in place of the google-services values that the tree lacks.
        FirebaseApp.getApps(real).forEach { it.delete() } // one left from an earlier test of this JVM
        FirebaseApp.initializeApp(real, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("test").setProjectId("test").build())
        reflector(GfApplicationReflector::class.java, real).onCreate()
    }

    @ForType(GfApplication::class)
    interface GfApplicationReflector {
        @Direct
        fun attachBaseContext(base: Context)

        @Direct
        fun onCreate()
    }
}

/**
 * The device's credential service: Robolectric's never answers a save, so the app's credential save after sign-in
 * would wait forever. Like a device with no password provider, it answers that nothing can take the credential.
 */
@Implements(android.credentials.CredentialManager::class, minSdk = 34)
class ShadowCredentialService {
    @Implementation
    protected fun createCredential(
        context: Context,
        request: android.credentials.CreateCredentialRequest,
        cancellationSignal: android.os.CancellationSignal?,
        executor: java.util.concurrent.Executor,
        callback: android.os.OutcomeReceiver<android.credentials.CreateCredentialResponse, android.credentials.CreateCredentialException>,
    ) {
        executor.execute {
            callback.onError(android.credentials.CreateCredentialException(android.credentials.CreateCredentialException.TYPE_NO_CREATE_OPTIONS))
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowGfApplication::class, ShadowCredentialService::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartProgram {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer().start()
            server.trustInThisJvm()
            // Read when onCreate builds the DI graph (NetworkStateManager.DNS_SERVERS), so set before it.
            System.setProperty("tgf.probe.hosts", "${server.host}:${server.port}")
            System.setProperty("tgf.ntp.hosts", server.host)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val phone = "79110000001"

    @Test
    fun startSignInAndOpenTheMainScreen() {
        val app = RuntimeEnvironment.getApplication() as GfApplication
        println("app: ${app.javaClass.name}, server ${server.baseUrl}")
        val start = toCodeScreen()

        val code = server.auth.codeFor(phone) ?: error("the server sent no code to $phone: ${requests()}")
        println("code from the server's state: $code")
        start.findViewById<EditText>(R.id.password_input).setText(code)
        start.findViewById<View>(R.id.button_enter).performClick()
        waitFor("check_user_code and the loading screen") {
            sent("check_user_code") && start.supportFragmentManager.fragments.lastOrNull() is LoadingFragment
        }
        show(start, "loading after sign-in")

        waitFor("MainActivity to be started", seconds = 60) {
            shadowOf(start).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        val intent = shadowOf(start).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the main screen's first requests", seconds = 20) { sent("get_nearest_cars") || sent("closest_address") }
        show(main, "main screen")
        screenshot(main, File("target/screen.png"))
        println("requests: ${requests()}")
    }

    /** Launches the program, types the phone and asks for a code; ends on the code screen. */
    private fun toCodeScreen(intent: Intent? = null): StartActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        waitFor("the phone screen and get_auth_settings") {
            start.supportFragmentManager.fragments.any { it is SigninPhoneFragment && it.isVisible } && sent("get_auth_settings")
        }
        show(start, "phone screen")

        val phoneFragment = start.supportFragmentManager.fragments.first { it is SigninPhoneFragment } as SigninPhoneFragment
        start.findViewById<EditText>(R.id.phone_edit_text).setText("+$phone")
        idle()
        println("presenter phone: '${phoneFragment.presenter.phoneNumber}'")
        start.findViewById<View>(R.id.check_box2)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
        start.findViewById<View>(R.id.orders_history_message_box).performClick() // binding.viewBtnContinue
        waitFor("the code screen after get_user_code") {
            sent("get_user_code") && start.supportFragmentManager.fragments.any { it is SigninPasswordFragment && it.isVisible }
        }
        show(start, "code screen")

        return start
    }

    @Test
    fun aGeoLinkBecomesTheDropOff() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0.0,0.0?q=59.93,30.31"))
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        val forwarded = shadowOf(deeplink).nextStartedActivity ?: error("DeeplinkActivity started nothing")
        val start = toCodeScreen(forwarded)
        start.findViewById<EditText>(R.id.password_input).setText(server.auth.codeFor(phone))
        start.findViewById<View>(R.id.button_enter).performClick()
        waitFor("MainActivity to be started", seconds = 60) {
            shadowOf(start).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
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
        start.findViewById<View>(R.id.button_enter).performClick()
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

    private fun sent(type: String) = synchronized(server.log) { server.log.any { it.type == type } }

    private fun requests() = synchronized(server.log) { server.log.map { it.type.ifEmpty { "GET " + it.path } } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper (and its clock) while the app's background work answers, until [done] or the timeout. */
    private fun waitFor(what: String, seconds: Long = 30, done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!done()) {
            check(System.nanoTime() < end) { "timed out waiting for $what; requests so far: ${requests()}" }
            idle()
            Thread.sleep(20)
        }
        println("ok: $what")
    }

    /** Prints the texts of the visible views of the activity's window. */
    private fun show(activity: AppCompatActivity, title: String): List<String> {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) {
                val t = v.text?.toString().orEmpty().ifEmpty { (v as? EditText)?.hint?.toString().orEmpty() }
                if (t.isNotBlank()) texts.add(t.trim())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("[$title] ${activity.javaClass.simpleName} ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}: $texts")
        return texts
    }

    private fun screenshot(activity: AppCompatActivity, file: File) {
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} ${bitmap.width}x${bitmap.height}")
    }
}
