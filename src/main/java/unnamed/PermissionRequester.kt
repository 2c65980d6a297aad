/*
 * Ties an activity to permission requests, activity results and the region reload state.
 * attachActivity must run first: it creates the permission helper that maps request codes to
 * callbacks, sets dataLoaderInteractor and stores the activity. requestPermissions stores a
 * callback under a fresh code, and onRequestPermissionsResult removes and invokes it.
 * observeRegionLoadState collects reload states on the main scope and shows or clears the retry
 * dialog for each state.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R

class PermissionRequester {
    /**
     * Set by attachActivity. While it is null, onRegionLoadStateChanged returns without showing a
     * dialog.
     */
    private var activity: ActivityContext? = null

    /** The dialog helper that gets this activity's results (request code 1001). */
    var activityResultListener: RouteCheckoutPresenter? = null

    /**
     * Set in attachActivity. observeRegionLoadState reads it, so calling that method earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var dataLoaderInteractor: DataLoaderInteractor

    /**
     * Supplies the activity for permission checks and the map from request code to pending
     * callback. While it is null, requestPermissions returns without calling the callback.
     */
    private var permissionHelper: PermissionCallbacks? = null

    /** The collection of the region reload state; BaseActivity cancels it on stop. */
    var job: CoroutineJob? = null
        private set

    /** The reload error dialog while it is up; BaseActivity cancels it on stop. */
    var pendingRequest: AppAlertDialog? = null
        private set
    internal val scope: CoroutineScope = CoroutineScopes.createMain()
    val progressController = ProgressController(this)

    /** The attached activity, or null before attachActivity. */
    val context: Context? get() = activity

    fun requestPermissions(callback: (Boolean) -> Unit, vararg permissions: String) {
        val helper = permissionHelper
        if (helper != null) {
            val activity = helper.activity as ActivityContext
            @Suppress("UNCHECKED_CAST")
            val map = helper.callbacks as HashMap<Int, (Boolean) -> Unit>
            // An empty permission list succeeds at once and leaves the request map untouched.
            if (permissions.isEmpty()) {
                callback.invoke(true)
                return
            }
            // The code is 13290 plus the number of pending callbacks plus a random offset below
            // 1000; with two pending and an offset of 500 it is 13792.
            val requestCode: Int = (13290 + map.size) + (helper.random as Random).nextInt(1000)
            try {
                val missing = ArrayList<String>()
                val pendingRequests = ArrayList<String>()
                permissions.forEach {
                    // 0 is PackageManager.PERMISSION_GRANTED, so only permissions not yet granted
                    // are requested.
                    if (ContextCompat.checkSelfPermission(activity, it) != 0) {
                        pendingRequests.add(it)
                    }
                }
                pendingRequests.forEach {
                    missing.add(it)
                }
                // If every permission is already granted, the callback gets true right away and no
                // request is made.
                if (missing.isEmpty()) {
                    callback.invoke(true)
                    return
                }
                // The callback is stored before the request so that onRequestPermissionsResult can
                // find it by code.
                map[requestCode] = callback
                ActivityCompat.requestPermissions(
                    activity,
                    missing.toTypedArray<String>(),
                    requestCode
                )
                return
            } catch (th: Exception) {
                // If the check or the request throws, any callback stored under this code gets
                // false and is removed.
                map.get(requestCode)?.invoke(false)
                map.remove(requestCode)
                th.printStackTrace()
            }
        }
    }

    fun attachActivity(activity: ActivityContext) {
        val appComponent: AppComponent = ComponentHolder.getAppComponent()
        dataLoaderInteractor = (appComponent.dataLoaderInteractorProvider.get()) as DataLoaderInteractor
        val holidayDecorationResolver = appComponent.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        val seasonalDecorManager: SeasonalDecorManager = (appComponent.seasonalDecorManagerProvider.get()) as SeasonalDecorManager
        val context: Context = GfApplication.appContext
        val z = AppRestarter.readBoolResource()
        if (!z) {
            try {
                // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; a failure to set it is ignored.
                activity.setRequestedOrientation(1)
            } catch (e: Exception) {
            }
        }
        val locales = Injector.locales
        locales.warmUpWebView(activity)
        permissionHelper = PermissionCallbacks(activity)
        this.activity = activity

    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val helperUpdate: PermissionCallbacks = permissionHelper ?: return
        // Removing the entry means each code is answered at most once; codes with no stored
        // callback are ignored.
        @Suppress("UNCHECKED_CAST")
        val callback: (Boolean) -> Unit =
            (helperUpdate.callbacks as HashMap<Int, (Boolean) -> Unit>).remove(requestCode) ?: return

        // The callback gets true only when there is one result per permission and every result is
        // granted (0).
        callback(permissions.size == grantResults.size && grantResults.all { it == 0 })
    }

    /**
     * Only request code 1001 is handled, and only once activityResultListener is set.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        val presenter = activityResultListener ?: return
        val subscope = presenter.scope

        if (requestCode == 1001) {
            // The result task is launched for every 1001 result, success or not; the balance task
            // runs only after RESULT_OK and applyResult.
            CoroutineLauncher.launch(subscope, null, null, RouteCheckoutResultTask(presenter, null), 3)

            if (resultCode == Activity.RESULT_OK) {
                presenter.applyResult()
                CoroutineLauncher.launch(subscope, null, null, RouteCheckoutBalanceTask(presenter, null), 3)
            } else {
                Toast.makeText(presenter.context, 2131886747, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun observeRegionLoadState() {
        val job = this.job
        // Returns while a collection is still active, so repeated calls never start a second
        // collector.
        if (job != null && job.isActive) {
            return
        }
        val loadState = dataLoaderInteractor.regionReloadState
        // Each collected state is forwarded to onRegionLoadStateChanged through this function
        // reference.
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
        this.job = FlowUtils.launchIn(CollectingFlow(loadState, onStateChanged, 4), scope)
    }

    /**
     * A failed region reload puts up a dialog whose retry reloads again (ActionRunner kind 11);
     * any other state takes it down.
     */
    private fun onRegionLoadStateChanged(state: LoaderState) {
        // Dismissing first keeps at most one dialog tracked in pendingRequest, and the old dialog
        // is cleared even when no activity is attached.
        pendingRequest?.dismiss()
        pendingRequest = null
        val context = activity ?: return
        if (state is SolutionHolder) {
            val dialog = AppAlertDialog(context)
            val builder = TypedWrapper(dialog, 4)
            builder.setButtonText(R.string.loading_error_message)
            builder.setPositiveButton(R.string.retry, ActionRunner(this, 11))
            pendingRequest = builder.buildDialog().also { it.show() }
        }
    }
}
