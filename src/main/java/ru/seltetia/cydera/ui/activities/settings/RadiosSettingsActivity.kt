/*
 * Loads the radio stations into a list where one can be selected, then sends the selection when
 * the user confirms. Loading and sending both run in scope, which onDestroy cancels, so work still
 * running is stopped when the screen goes. A send cut off this way sets no result.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.app.Activity
import unnamed.ComponentHolder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.ui.view.MMessageBox
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.FrameLayout
import unnamed.AppComponent
import unnamed.AuthSession
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.CoroutineScopes
import unnamed.LambdaDispatcher
import unnamed.RadiosClickCallback
import unnamed.RadiosSettingsBinding
import unnamed.RadiosSettingsLoader
import unnamed.RadioStation
import unnamed.ReloadOrderCoroutine
import unnamed.ViewTypeAdapter
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

/**
 * Favourite radio station. The list is loaded on open; the chosen station is sent when the screen
 * is left, and the settings list refreshes its row from the result.
 */
class RadiosSettingsActivity : BaseActivity() {

    lateinit var binding: RadiosSettingsBinding
    lateinit var adapter: ViewTypeAdapter
    lateinit var clientInteractor: AuthSession
    /**
     * When true, Up closes the screen at once. When false, Up goes through LambdaDispatcher kind
     * 7.
     */
    var finishImmediately = false

    val scope = CoroutineScopes.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent()
        clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession

        val view = layoutInflater.inflate(R.layout.activity_radios_settings, null, false)
        setContentView(view)
        binding = RadiosSettingsBinding(
            view as FrameLayout, view.requireViewById<MMessageBox>(R.id.message_box), view.requireViewById<CircularProgressView>(R.id.progress_view),
            view.requireViewById<RecyclerView>(R.id.recycler_view), view.requireViewById<Toolbar>(R.id.toolbar), 1
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.setting_favorite_radio)
        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 15))

        adapter = ViewTypeAdapter(this, RadiosClickCallback(this, 0))
        binding.messageBox.setOnClickListener(RadiosClickCallback(this, 1).let { handler -> View.OnClickListener { handler(binding.messageBox) } })
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        loadRadios()
    }

    fun loadRadios() {
        // Each call starts a new load and doesn't cancel one already running.
        scope.launch { RadiosSettingsLoader(this@RadiosSettingsActivity).load() }
    }

    /** Sends the chosen station, then closes with RESULT_OK so the settings row is redrawn. */
    fun onSettingsConfirmed() {
        // The id is read before launching, so the station sent is the one selected at confirm time
        // even if the selection changes meanwhile. extra must hold a String id, or the cast fails.
        val id = adapter.extra as String
        scope.launch {
            // first throws if no loaded station has this id, so the selected id must come from the
            // loaded list.
            val radio = (adapter.items as List<*>).filterIsInstance<RadioStation>().first { it.id == id }
            ReloadOrderCoroutine(clientInteractor, radio).invoke()
            // RESULT_OK is set only after the send call returns, and the activity closes right
            // after.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (finishImmediately) finish() else LambdaDispatcher(this, 7).invoke()
        return true
    }

    override fun onDestroy() {
        // Stops a load or send that is still running.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
