/*
 * Adapts one stored object to many callback interfaces. The single provider field holds whatever a
 * constructor received, and each method casts it to the one type it needs, such as a toolbar
 * controller, a locked map, an array of class checkers, a download backoff holder, a remote
 * service or an analytics service. A method works only on an instance built around its matching
 * type; any other type fails at the cast. The analytics methods depend on call order: hasSession
 * and isSessionExpired report a session only after trackEvent has stored a timestamp.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.location.LocationAvailability
import java.nio.file.attribute.FileAttribute
import ru.rustore.sdk.review.errors.RuStoreReviewStartException

open class ConfigCache : SettingsSource, TaskContinuation, Listener, ScrollListener, ResultCallback3, InstallResultListener, ConnectionFactory, ClassSupportChecker, ListenerNotifier {

    /**
     * The target that every method casts before use; it is set once by a constructor and stays
     * null under the Int constructor.
     */
    @JvmField
    var provider: Any? = null

    constructor(o: Any?) {
        this.provider = o
    }

    constructor() {
        // Starts with a fresh map, so getSynchronized and putAllSynchronized have an object to
        // lock and read.
        this.provider = MapFactory.newMap()
    }

    constructor(openHelper: OpenHelper) {
        this.provider = openHelper
    }

    constructor(produceNewData: Function1<*, *>) {
        this.provider = produceNewData
    }

    constructor(i: Int)

    /**
     * If the overflow is already showing, the panel is reported closed and nothing opens;
     * otherwise the menu opens only if the callback agrees to prepare the panel.
     */
    override fun onPrepareMenu(menu: Result2) {
        val controller = provider as ToolbarController
        val callback: Window.Callback = controller.windowCallback
        if (controller.decor.toolbar.isOverflowShowing()) {
            callback.onPanelClosed(108, menu)
            return
        }
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    open fun getSynchronized(key: Int?): Any? {
        val map = provider as Map<Any?, Any?>
        // Locks on the map object itself, the same monitor putAllSynchronized uses, so a read from
        // this class cannot interleave with a putAll from this class.
        synchronized(map) {
            return (provider as Map<Any?, Any?>)[key]
        }
    }

    override fun onMenuItemSelected(menu: Result2, item: MenuItem): Boolean {
        return false
    }

    /**
     * Checkers are tried in array order, and the first that supports cls builds the message, so
     * order decides overlaps; an empty array or no match throws.
     */
    override fun createMessage(cls: Class<*>): ResultCallback5 {
        for (classSupportChecker in provider as Array<ClassSupportChecker>) {
            if (classSupportChecker.supports(cls)) {
                return classSupportChecker.createMessage(cls)
            }
        }
        throw UnsupportedOperationException("No factory is available for message type: " + cls.name)
    }

    override fun notifyLocationAvailability(listener: Any?) {
        (listener as LocationListener2).onLocationAvailability(provider as LocationAvailability)
    }

    /**
     * The name is used only for logging. Codes 6, 7 and 8 are logged as errors with obj as the
     * cause, other codes log nothing, and every code, including unnamed ones, is stored on the
     * receiver.
     */
    override fun onInstallResult(i: Int, obj: Any?) {
        val str = when (i) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, obj as Throwable?)
        }
        (provider as ProfileInstallReceiver).resultCode = i
    }

    override fun onReviewResult(i: Int) {
        val pendingResult = provider as PendingResult
        // Codes 2, 9901 and 9902 fail the pending result with a review-start exception; any other
        // code completes it with Unit.
        if (i != 2 && i != 9901 && i != 9902) {
            PendingResults.complete(pendingResult, Unit)
            return
        }
        PendingResults.fail(pendingResult, RuStoreReviewStartException())
    }

    override fun onPageLeft(page: View): Boolean {
        val pager = page as ViewPager2
        val helper = provider as PagerAccessibilityHelper
        // The target is the page before the current one. The smooth move happens only when r is
        // true, yet true is returned either way.
        val item = pager.currentItem - 1
        val viewPager = helper.viewPager as ViewPager2
        if (viewPager.r) {
            viewPager.c(item, true)
        }
        return true
    }

    open fun putAllSynchronized(other: Map<Any?, Any?>) {
        val map = provider as MutableMap<Any?, Any?>
        synchronized(map) {
            (provider as MutableMap<Any?, Any?>).putAll(other)
        }
    }

    override fun openDatabase(fileName: String): RawConnection {
        return SqlStatementFactory((provider as OpenHelper).openConnection())
    }

    @Throws(IdentifierException::class)
    override fun onModelTaskComplete(task: ModelTask): Any? {
        val downloader = provider as ModelDownloader
        val backoff = downloader.backoff
        // Cleared before any check, so it is null after both success and failure.
        downloader.pendingTask = null
        val exception = task.exception()
        if (exception != null) {
            // On failure the delay doubles from at least 0.5, is capped at 60, then gets random
            // jitter of up to the capped value. From 0 it becomes 1.0 plus up to 1.0; from 40 it
            // doubles to 80, caps to 60 and ends between 60 and 120.
            val max = Math.max(backoff.delay, 0.5)
            var doubled = max + max
            backoff.delay = doubled
            if (doubled > 60.0) {
                backoff.delay = 60.0
                doubled = 60.0
            }
            backoff.delay = Math.random() * backoff.delay + doubled
        }
        // A failed task and a task whose model is not downloaded both throw; only the first
        // carries a cause.
        if (exception != null || !(task.result() as ModelInfo).isDownloaded()) {
            throw IdentifierException("Model not downloaded.", exception)
        }
        // Backoff resets only after a successful download; a missing stored model file still
        // throws afterwards.
        backoff.delay = 0.0
        if (!downloader.modelStore.hasModelFile()) {
            ModelDownloader.logger.log("No existing model file")
            throw IdentifierException("No existing model file")
        }
        return null
    }

    open fun removeChildAt(i: Int) {
        val recyclerView = provider as RecyclerView
        // When a child exists at i, r and clearAnimation run on it before removal; with no child,
        // only removeViewAt runs.
        val childAt = recyclerView.getChildAt(i)
        if (childAt != null) {
            recyclerView.r(childAt)
            childAt.clearAnimation()
        }
        recyclerView.removeViewAt(i)
    }

    /**
     * Sends enabled as 1 or 0 in a parcel under transaction code 7; a RemoteException is rethrown
     * wrapped in CompositeException.
     */
    open fun setRemoteFlag7(enabled: Boolean) {
        try {
            val identifierService = provider as IdentifierService
            val parcel = identifierService.obtainParcel()
            parcel.writeInt(if (enabled) 1 else 0)
            identifierService.transact(7, parcel)
        } catch (e: RemoteException) {
            throw CompositeException(7, e)
        }
    }

    /**
     * Same as setRemoteFlag7, but sent under transaction code 4.
     */
    open fun setRemoteFlag4(enabled: Boolean) {
        try {
            val identifierService = provider as IdentifierService
            val parcel = identifierService.obtainParcel()
            parcel.writeInt(if (enabled) 1 else 0)
            identifierService.transact(4, parcel)
        } catch (e: RemoteException) {
            throw CompositeException(7, e)
        }
    }

    /**
     * Same as setRemoteFlag7, but sent under transaction code 6.
     */
    open fun setRemoteFlag6(enabled: Boolean) {
        try {
            val identifierService = provider as IdentifierService
            val parcel = identifierService.obtainParcel()
            parcel.writeInt(if (enabled) 1 else 0)
            identifierService.transact(6, parcel)
        } catch (e: RemoteException) {
            throw CompositeException(7, e)
        }
    }

    /**
     * Same as setRemoteFlag7, but sent under transaction code 5.
     */
    open fun setRemoteFlag5(enabled: Boolean) {
        try {
            val identifierService = provider as IdentifierService
            val parcel = identifierService.obtainParcel()
            parcel.writeInt(if (enabled) 1 else 0)
            identifierService.transact(5, parcel)
        } catch (e: RemoteException) {
            throw CompositeException(7, e)
        }
    }

    open fun logEvent(level: Int, message: String, args: List<*>, isService: Boolean, isRemote: Boolean) {
        val baseDataWrapper = provider as BaseDataWrapper
        // The level becomes an ordinal that is looked up in LogLevelMap.INDEX. For slots 2 and 3,
        // isService wins, then a non-remote event uses the local log, and only a remote
        // non-service event uses the general one.
        val logMethod: LogMethod = when (LogLevelMap.INDEX[StringFormatter.ordinalOf(level)]) {
            1 -> baseDataWrapper.logs().firstLevelLog
            2 -> if (isService) baseDataWrapper.logs().secondLevelServiceLog else if (!isRemote) baseDataWrapper.logs().secondLevelLocalLog else baseDataWrapper.logs().secondLevelLog
            3 -> if (isService) baseDataWrapper.logs().thirdLevelServiceLog else if (!isRemote) baseDataWrapper.logs().thirdLevelLocalLog else baseDataWrapper.logs().thirdLevelLog
            4 -> baseDataWrapper.logs().fourthLevelLog
            else -> baseDataWrapper.logs().defaultLog
        }
        // One to three arguments pick the matching overload; zero, or four and more, log just the
        // message, so any arguments are dropped.
        when (args.size) {
            1 -> logMethod.logArg(args[0], message)
            2 -> logMethod.logTwoArgs(message, args[0], args[1])
            3 -> logMethod.logThreeArgs(message, args[0], args[1], args[2])
            else -> logMethod.logMessage(message)
        }
    }

    /**
     * True if any checker in the array accepts cls, which is exactly when createMessage does not
     * throw.
     */
    override fun supports(cls: Class<*>): Boolean {
        val checkers = provider as Array<ClassSupportChecker>
        for (classSupportChecker in checkers) {
            if (classSupportChecker.supports(cls)) {
                return true
            }
        }
        return false
    }

    open fun trackEvent(bundle: Bundle, source: String) {
        val analyticsService = provider as AnalyticsService
        val store = analyticsService.store
        val worker = analyticsService.worker
        // Both worker checks run before any store access, tying this method to the worker thread.
        AnalyticsService.checkWorker(worker)
        worker.checkOnWorkerThread()
        // A restricted service stores nothing.
        if (!analyticsService.isRestricted()) {
            val uri: String?
            if (bundle.isEmpty()) {
                uri = null
            } else {
                // The source becomes the path, falling back to auto; for source "" and a bundle of
                // a to "x", the result is auto?a=x.
                val path = if (source.isEmpty()) "auto" else source
                val builder = Uri.Builder()
                builder.path(path)
                for (key in bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key))
                }
                uri = builder.build().toString()
            }
            if (!TextUtils.isEmpty(uri)) {
                AnalyticsService.checkStore(store)
                // The URI is stored before the timestamp, which hasSession reads as the marker of
                // a session.
                store.savedUri.store(uri)
                AnalyticsService.checkStore(store)
                val savedAt = store.savedAt
                savedAt.setMillis(System.currentTimeMillis())
            }
        }
    }

    open fun hasSession(): Boolean {
        val store = (provider as AnalyticsService).store
        AnalyticsService.checkStore(store)
        // A timestamp of zero or less counts as no session.
        return store.savedAt.getMillis() > 0L
    }

    open fun isSessionExpired(): Boolean {
        val analyticsService = provider as AnalyticsService
        if (hasSession()) {
            val currentTimeMillis = System.currentTimeMillis()
            val store = analyticsService.store
            AnalyticsService.checkStore(store)
            // Expired means a session exists and more milliseconds than the configured saved-URI
            // timeout have passed since savedAt; without a session the result is false.
            if (currentTimeMillis - store.savedAt.getMillis() > analyticsService.config.getLong(null, ConfigFlags.savedUriTimeout)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns provider itself as the attribute, so the instance must be built around a
     * FilePermissionAttribute.
     */
    override fun attribute(): FileAttribute<*> {
        return provider as FilePermissionAttribute
    }
}
