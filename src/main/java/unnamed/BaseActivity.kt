/*
 * Base activity that routes lifecycle, permission and progress handling into one shared
 * PermissionRequester and fixes how configuration and locale are applied. Activity-result
 * launchers are registered as field initializers, so they exist before the activity is created.
 * onCreate then attaches the helper, onStart starts its region-load observation and onStop cancels
 * its job and pending request. Permission results reach the helper before the superclass handles
 * them. The show, hide and retry hooks default to hiding progress, so subclasses override only
 * what they need.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import moxy.MvpAppCompatActivity

abstract class BaseActivity : MvpAppCompatActivity(), FragmentResultHandler {
    /**
     * The registry is both the callback and the holder of its own launcher, so results from this
     * launcher come back to the same object that started the request.
     */
    val permissionRequests = ListenerRegistry().also {
        it.launcher = registerForActivityResult(ActivityContracts(2), it)
    }
    val permissionHelper = PermissionRequester()

    @JvmField
    val activityResultLauncher = registerForActivityResult(ActivityContracts(0), CallbackDispatcher(this, 0))

    /**
     * Makes the override equal to the base context's current configuration except for uiMode. For
     * an override asking for night mode and a larger font scale, only the night-mode uiMode is
     * kept and the font scale is replaced by the base value.
     */
    final override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val baseContext = baseContext
        if (overrideConfiguration != null) {
            // uiMode is read before setTo overwrites every field, then written back.
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        // Observation starts before super.onStart and is stopped again in onStop, so each start is
        // paired with a stop.
        permissionHelper.observeRegionLoadState()
        super.onStart()
    }

    override fun onStop() {
        val helper = permissionHelper
        // Either the job or the pending request may be null; the safe calls make stopping a no-op
        // for whichever was never started.
        helper.job?.cancel()
        helper.pendingRequest?.cancel()
        super.onStop()
    }

    final override fun attachBaseContext(newBase: Context) {
        // The base context is passed through Injector.applyLocale before being attached, and
        // onConfigurationChanged repeats this after each configuration change.
        super.attachBaseContext(Injector.applyLocale(newBase))
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Injector.applyLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper gets the activity before super.onCreate, so it already holds it while the
        // superclass restores state.
        permissionHelper.attachActivity(this)
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
    }

    final override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes reach the helper; the data intent is not passed on.
        permissionHelper.onActivityResult(requestCode, resultCode)
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // The helper sees permission results before the superclass handling runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Empty hook for subclasses that receive a map of permission name to granted flag; nothing in
     * this class calls it.
     */
    open fun onRequestPermissionsResult(result: Map<String, Boolean>) {}

    fun requestPermissions(callback: Function1<Boolean, Unit>, vararg permission: String) {
        permissionHelper.requestPermissions(callback, *permission)
    }

    fun showMessage(messageRes: Int) {
        // A resource id of 0, or a host with no context, yields a null message, which is still
        // passed to showMessage.
        val progressController = permissionHelper.progressController
        var message: String? = null
        if (messageRes != 0) {
            message = progressController.host.context?.getString(messageRes)
        }
        progressController.showMessage(message)
    }

    /**
     * The show, retry and error hooks below all end here unless a subclass overrides them.
     */
    open fun hideProgress() {
        permissionHelper.progressController.hideProgress()
    }

    open fun showErrorRes(messageRes: Int) {
        showMessage(messageRes)
    }

    open fun showContent() {
        hideProgress()
    }

    open fun showCheckout() {
        hideProgress()
    }

    open fun hideContent() {
        hideProgress()
    }

    open fun onErrorRetry() {
        hideProgress()
    }

    open fun onRetry() {
        hideProgress()
    }

    open fun onEmptyRetry() {
        hideProgress()
    }

    /**
     * The default ignores fragment results; subclasses override it to react.
     */
    override fun onFragmentResult(result: Bundle?, tag: String, fromRouter: Boolean) {}
}
