/*
 * Hosts the settings list and redraws single rows when a sub-screen returns. onCreate takes its
 * dependencies from the app component before building the adapter, which needs the client and
 * theme objects. The four request codes then tie each returning screen to the row it changes.
 * resetState and disposable let other code hide the progress overlay and have an open dialog
 * dismissed together with the activity.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.content.Intent
import unnamed.ComponentHolder
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FullscreenProgressView
import unnamed.ApiErrorMessageMapper
import unnamed.AppComponent
import unnamed.AuthSession
import unnamed.BaseActivity
import unnamed.CoroutineScopes
import unnamed.AppAlertDialog
import unnamed.AppStartupController
import unnamed.ResponseMapper4
import unnamed.SettingItemType
import unnamed.SettingsAdapter
import unnamed.ThemeUtils
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

/**
 * Views of activity_app_settings, looked up once in onCreate.
 */
class AppSettingsBinding(
    val root: FrameLayout,
    val toolbar: Toolbar,
    val recyclerView: RecyclerView,
    val progress: FullscreenProgressView,
) {
    /** The list under the name the insets handler reads. */
    val viewRecyclerView: RecyclerView get() = recyclerView
}

/**
 * The settings list. Rows are built by SettingsAdapter; a tap is routed by ResponseMapper4 kind 3,
 * and the screens opened for a result refresh their row on return.
 */
class AppSettingsActivity : BaseActivity() {

    lateinit var binding: AppSettingsBinding
    lateinit var adapter: SettingsAdapter
    lateinit var clientInteractor: AuthSession
    lateinit var logoutInteractor: AppStartupController
    lateinit var apiErrorUtils: ApiErrorMessageMapper
    lateinit var themeUtils: ThemeUtils
    /**
     * An alert dialog that may be open; onDestroy dismisses it.
     */
    var disposable: AppAlertDialog? = null

    val scope = CoroutineScopes.createScope()

    /**
     * Request codes matched in onActivityResult, each naming the row to redraw.
     */
    val userNameRequestCode = 1
    val userEmailRequestCode = 2
    val favoriteRadioRequestCode = 3
    val pendingRequestCode = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        // These are taken before the layout is built because the adapter created below needs
        // clientInteractor and themeUtils.
        val appComponent = ComponentHolder.getAppComponent()
        clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession
        logoutInteractor = appComponent.logoutInteractorProvider.get() as AppStartupController
        apiErrorUtils = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        themeUtils = appComponent.themeUtilsProvider.get() as ThemeUtils

        val view = layoutInflater.inflate(R.layout.activity_app_settings, null, false)
        setContentView(view)
        binding = AppSettingsBinding(
            view as FrameLayout,
            view.requireViewById<Toolbar>(R.id.toolbar),
            view.requireViewById<RecyclerView>(R.id.recycler_view),
            view.requireViewById<FullscreenProgressView>(R.id.view_fullscreen_progress),
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.settings)
        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 4))

        adapter = SettingsAdapter(this, clientInteractor, themeUtils, ResponseMapper4(this, 3))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    /** Called when the delete-account request ends, whatever its outcome. */
    fun resetState() {
        binding.progress.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither the result code nor the data is read, so a row is refreshed whether the screen
        // saved or was cancelled. Unknown codes change nothing. Example: request code 4 redraws
        // the USER_PASSWORD row.
        when (requestCode) {
            userNameRequestCode -> adapter.updateItem(SettingItemType.USER_NAME)
            userEmailRequestCode -> adapter.updateItem(SettingItemType.USER_EMAIL)
            favoriteRadioRequestCode -> adapter.updateItem(SettingItemType.FAVORITE_RADIO)
            pendingRequestCode -> adapter.updateItem(SettingItemType.USER_PASSWORD)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item closes the screen, not only Up, and the superclass's answer is still
        // returned.
        finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed here so that one still showing doesn't outlive its activity's
        // window.
        disposable?.dismiss()
    }
}
