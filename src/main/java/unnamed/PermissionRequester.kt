package unnamed

import android.app.Activity
import android.content.Context
import android.widget.Toast
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.GfApplication

class PermissionRequester {
    private var activity: ActivityContext? = null

    private var cameraHelper: RouteCheckoutPresenter? = null

    internal lateinit var dataLoaderInteractor: DataLoaderInteractor

    private var permissionHelper: AppUpdateClient? = null

    private var regionLoadJob: CoroutineJob? = null

    private var router: Dialog2? = null
    private val scope: CoroutineScope = CoroutineScopes.createMain()
    private val permissionBridge = ItemBinding2(this)

    /**
     * With no attached activity nothing happens and the callback is never called.
     */
    fun requestPermissions(callback: (Boolean) -> Unit, vararg permissions: String) {
        val helper = permissionHelper
        if (helper != null) {
            val activity = helper.activity as ActivityContext
            @Suppress("UNCHECKED_CAST")
            val map = helper.callbacks as HashMap<Int, (Boolean) -> Unit>
            // An empty request succeeds at once and stores no callback.
            if (permissions.isEmpty()) {
                callback.invoke(true)
                return
            }
            // Example: 2 pending callbacks and a random draw of 500 give 13290 + 2 + 500 = 13792.
            val requestCode: Int = (13290 + map.size) + (helper.random as Random).nextInt(1000)
            try {
                val missing = ArrayList<String>()
                val pendingRequests = ArrayList<String>()
                permissions.forEach {
                    // A result of 0 means granted, so only permissions not yet granted are
                    // requested.
                    if (PermissionCompat.checkSelfPermission(activity, it) != 0) {
                        pendingRequests.add(it)
                    }
                }
                pendingRequests.forEach {
                    missing.add(it)
                }
                // When everything is already granted, the callback gets true and no system request
                // is made.
                if (missing.isEmpty()) {
                    callback.invoke(true)
                    return
                }
                // Stored before the request, so onRequestPermissionsResult can find it by code.
                map[requestCode] = callback
                PermissionCompat.requestPermissions(
                    activity,
                    missing.toTypedArray<String>(),
                    requestCode
                )
                return
            } catch (th: Exception) {
                // On failure the stored callback, if any, gets false and is dropped from the map.
                map.get(requestCode)?.invoke(false)
                map.remove(requestCode)
                th.printStackTrace()
            }
        }
    }

    /**
     * Must run before observeRegionLoadState, which reads the lateinit dataLoaderInteractor.
     */
    fun attachActivity(activity: ActivityContext) {
        ActivityDefaults.current
        BuildFlags.value
        val appComponent: AppComponent = ComponentHolder.getAppComponent()
        dataLoaderInteractor = (appComponent.dataLoaderInteractorProvider.get()) as DataLoaderInteractor
        val holidayDecorationResolver = appComponent.holidayDecorationResolverProvider.get() as HolidayDecorationResolver
        val seasonalDecorManager: SeasonalDecorManager = (appComponent.seasonalDecorManagerProvider.get()) as SeasonalDecorManager
        val context: Context = GfApplication.appContext
        val z = AppRestarter.readBoolResource()
        // The orientation request is skipped when the resource is true, and any exception from it
        // is swallowed.
        if (!z) {
            try {
                activity.setRequestedOrientation(1)
            } catch (e: Exception) {
            }
        }
        val locales = Injector.locales
        locales.warmUpWebView(activity)
        // Setting the helper here is what lets requestPermissions act.
        permissionHelper = AppUpdateClient(activity)
        this.activity = activity

    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A missing helper or an unknown request code is ignored.
        val helperUpdate: AppUpdateClient = permissionHelper ?: return
        @Suppress("UNCHECKED_CAST")
        val callback: (Boolean) -> Unit =
            (helperUpdate.callbacks as HashMap<Int, (Boolean) -> Unit>)[requestCode] ?: return

        // True only when the counts match and every result is 0. Two empty arrays also give true.
        callback(permissions.size == grantResults.size && grantResults.all { it == 0 })
    }

    /**
     * Only request code 1001 is handled, and only once cameraHelper is set.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        val presenter = cameraHelper ?: return
        val subscope = presenter.scope

        if (requestCode == 1001) {
            // This task is launched for every such result, before resultCode is checked.
            CoroutineLauncher.launch(subscope, null, null, RouteCheckoutResultTask(presenter, null), 3)

            if (resultCode == Activity.RESULT_OK) {
                presenter.applyResult()
                CoroutineLauncher.launch(subscope, null, null, RouteCheckoutPresenter2(presenter, null), 3)
            } else {
                Toast.makeText(presenter.context, 2131886747, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A second call while the previous collection is active does nothing.
     */
    fun observeRegionLoadState() {
        val job = regionLoadJob
        if (job != null && job.isActive) {
            return
        }
        val loadState = dataLoaderInteractor.loadState
        val onStateChanged =
            FunctionReferenceAdapter(
                2,
                this,
                PermissionRequester::class.java,
                "onRegionLoadStateChanged",
                "onRegionLoadStateChanged(Ltgf/core/order/domain/entity/DataLoaderState;)V",
                4,
                18
            )
        // The job is kept so the check above can see it.
        regionLoadJob = FlowUtils.launchIn(FlowTransform(loadState, onStateChanged, 4), scope)
    }
}
