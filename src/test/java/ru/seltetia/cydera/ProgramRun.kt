/*
 * What every program run of the tests shares: the stand-in server (one a JVM), the shadows that point the app at it
 * through its own added-address setting (written before GfApplication.onCreate), the sign-in through the app's own
 * screens with the code the server sent, and the waits and prints that follow the app as it runs.
 */
package ru.seltetia.cydera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment
import server.StubServer
import unnamed.ApiModule
import unnamed.AppAnalytics
import unnamed.AppComponent
import unnamed.ByteStrings
import unnamed.ComponentHolder
import unnamed.ContextUtils
import unnamed.CoreModule
import unnamed.InteractorModule
import unnamed.PaymentsRepository
import unnamed.RepositoryModule
import unnamed.SecureKey
import unnamed.ServiceModule
import unnamed.StorageModule
import unnamed.UtilityModule
import unnamed.diskCache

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
        val server = ProgramRun.server
        // The stand-in as an added server address (host, HTTP, HTTPS, TCP signals), encoded by the app.
        ContextUtils(real).saveAddedAddresses(listOf(
            SecureKey(false, server.host, "${server.httpPort}", "${server.port}", "${server.signals.port}", System.currentTimeMillis())
        ))
        // First open counts as reported: AppMetrica is not activated here (the app's key is a placeholder and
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
        // A new process has no response cache yet: onCreate then opens it in this app's own cache dir. The earlier
        // tests' apps of this JVM left theirs, with their accounts' card lists, in dirs of their own.
        diskCache = null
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
abstract class ProgramRun {
    companion object {
        /** The first uncaught exception of any thread since the last test ended. */
        @Volatile var fatal: Throwable? = null

        /** The stand-in server, started once for the JVM's tests; its threads are daemons and end with the JVM. */
        val server: StubServer by lazy {
            StubServer().start().also {
                it.trustInThisJvm()
                // Read when onCreate builds the DI graph (NetworkStateManager.DNS_SERVERS), so set before it.
                System.setProperty("tgf.probe.hosts", "${it.host}:${it.port}")
                System.setProperty("tgf.ntp.hosts", it.host)
                // An uncaught exception of any thread ends the app on a device; without a default handler here
                // Crashlytics' handler would end the test JVM (System.exit(1)) without a word. The test fails instead.
                Thread.setDefaultUncaughtExceptionHandler { t, e ->
                    System.err.println("FATAL EXCEPTION in ${t.name}: ${e.stackTraceToString()}")
                    if (fatal == null) fatal = e
                }
            }
        }
    }

    protected open val phone = "79110000001"

    /**
     * An exception on the main thread while Robolectric sets the next test up comes from an earlier test's app, which
     * lives on in the JVM (its collectors still post to the main looper): it is not this test's app's.
     */
    @Before
    fun noFatalOfEarlierApps() {
        fatal = null
    }

    /**
     * The app's clock (TrueTime) reads the system network clock first; Robolectric's answers with its own few seconds
     * since boot (1970: every price would count as expired, and dates read 1970). Like a device without network time,
     * it goes to the clock.
     */
    @Before
    fun noNetworkTime() = ShadowSystemClock.setNetworkTimeAvailable(false)

    @After
    fun noUncaughtException() {
        fatal?.let { fatal = null; throw AssertionError("an uncaught exception would have ended the app", it) }
    }

    /**
     * Destroys this test's activities, as the system does when the process ends: the app lives on in the JVM, and its
     * background work would otherwise lay out their windows on the main looper while Robolectric sets the next test
     * up, with no ActivityThread yet.
     */
    @After
    fun endTheActivities() {
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        Stage.values().filter { it != Stage.DESTROYED && it != Stage.PRE_ON_CREATE }
            .flatMap { monitor.getActivitiesInStage(it) }.distinct().forEach { activity ->
                val state = (activity as LifecycleOwner).lifecycle.currentState
                activity.finish()
                if (state.isAtLeast(Lifecycle.State.RESUMED)) instrumentation.callActivityOnPause(activity)
                if (state.isAtLeast(Lifecycle.State.STARTED)) instrumentation.callActivityOnStop(activity)
                instrumentation.callActivityOnDestroy(activity)
                activity.window.decorView.takeIf { it.isAttachedToWindow }?.let { activity.windowManager.removeViewImmediate(it) }
            }
    }

    /** Launches the program, types the phone and asks for a code; ends on the code screen. [phoneImage] gets the phone screen. */
    protected fun toCodeScreen(intent: Intent? = null, phoneImage: File? = null): StartActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        waitFor("the phone screen and get_auth_settings") {
            start.supportFragmentManager.fragments.any { it is SigninPhoneFragment && it.isVisible } && sent("get_auth_settings")
        }
        show(start, "phone screen")
        phoneImage?.let { screenshot(start, it) }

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
        noCardCacheOfEarlierApps()
        return start
    }

    /**
     * Each test launches the program as a new process would, but the earlier tests' apps live on in the JVM and keep
     * the card list cache filled. A new process starts with none: with an entry left for the city, the start screen's
     * card request before sign-in stores its "sign in first" failure there, and the loading after sign-in fails on it
     * for a minute. Cleared once that request is answered, before the code is typed.
     */
    private fun noCardCacheOfEarlierApps() = synchronized(PaymentsRepository.cache) { PaymentsRepository.cache.clear() }

    /** Signs in from the program's start with the code the server sent; ends when the loading has started MainActivity. */
    protected fun signIn(intent: Intent? = null): StartActivity {
        val start = toCodeScreen(intent)
        val code = server.auth.codeFor(phone) ?: error("the server sent no code to $phone: ${requests()}")
        start.findViewById<EditText>(R.id.password_input).setText(code)
        start.findViewById<View>(R.id.button_enter).performClick()
        waitFor("MainActivity to be started", seconds = 60) {
            shadowOf(start).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        return start
    }

    /** Signs in and opens the main screen as StartActivity started it. */
    protected fun openMainScreen(intent: Intent? = null): MainActivity =
        follow(signIn(intent), MainActivity::class.java)

    /** Opens the activity that [from] started last, as the system would; fails if it started another. */
    protected fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        check(next.component?.className == type.name) { "${from.javaClass.simpleName} started ${next.component}" }
        return Robolectric.buildActivity(type, next).setup().get()
    }

    protected fun sent(type: String) = synchronized(server.log) { server.log.any { it.type == type } }

    protected fun requests() = synchronized(server.log) { server.log.map { it.type.ifEmpty { "GET " + it.path } } }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Lays the list out at a phone's width, so its rows exist as views (the drawer and dialogs are not laid out here). */
    protected fun RecyclerView.layoutFull() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /** Runs the main looper (and its clock) while the app's background work answers, until [done] or the timeout. */
    protected fun waitFor(what: String, seconds: Long = 30, done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!done()) {
            check(System.nanoTime() < end) { "timed out waiting for $what; last requests: ${requests().takeLast(40)}" }
            idle()
            Thread.sleep(20)
        }
        println("ok: $what")
    }

    /** Prints the texts of the visible views of the activity's window and returns them. */
    protected fun show(activity: Activity, title: String): List<String> {
        val texts = visibleTexts(activity.window.decorView)
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.map { it.javaClass.simpleName }
        println("[$title] ${activity.javaClass.simpleName} ${fragments.orEmpty()}: $texts")
        return texts
    }

    /** Whether a user sees [v]: shown, laid out, and with part of it inside its window. */
    protected fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    /** Taps this view as a user does: it has to be on screen. */
    protected fun View.tap() {
        idle()
        check(onScreen(this)) { "not on screen: $this" }
        performClick()
        idle()
    }

    /** A finger's tap on the row at [position] of [list], for lists that take taps by touch. */
    protected fun touchRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle()
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** The selected page of the pickup panel's tariff carousel. */
    protected fun tariffPage(main: MainActivity): PickupTariffsPageFragment =
        (main.supportFragmentManager.fragments.first { it is MainPickupFragment } as MainPickupFragment)
            .childFragmentManager.fragments.filterIsInstance<PickupTariffsPageFragment>().first()

    /** The texts of the views under [root] that are on screen (an empty field gives its hint). */
    protected fun visibleTexts(root: View): List<String> {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && onScreen(v)) {
                val t = v.text?.toString().orEmpty().ifEmpty { (v as? EditText)?.hint?.toString().orEmpty() }
                if (t.isNotBlank()) texts.add(t.trim())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }

    /** Clicks the on-screen view under [root] that shows [text] (or its first clickable parent), as a tap on it would. */
    protected fun clickText(root: View, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text?.toString()?.trim() == text && onScreen(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: error("no '$text' in ${visibleTexts(root)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: error("'$text' is not clickable")).performClick()
        idle()
    }

    protected fun screenshot(activity: Activity, file: File) {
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
