/*
 * Shows a language chooser: a RecyclerView fed by a ViewTypeAdapter, with a stroked item
 * decoration built by StrokeBuilder. On save, the adapter's extra is cast to CountryRepository and
 * compared with the language that Injector.locales resolves for this context. If the two differ,
 * the iso code is stored under "SETTINGS_CURRENT_LANG", the context locale is updated and the app
 * is restarted through AppRestarter. If they match, or for any other menu item, the activity only
 * finishes.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.content.Context
import unnamed.ComponentHolder
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import unnamed.AppComponent
import unnamed.DefaultPreferences
import unnamed.AppRestarter
import unnamed.AuthSession
import unnamed.BaseActivity
import unnamed.CoroutineScopes
import unnamed.CountryRepository
import unnamed.DensityUtils
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.FunctionDispatcher
import unnamed.Injector
import unnamed.LocaleManager
import unnamed.RadiosSettingsBinding
import unnamed.StrokeBuilder
import unnamed.ViewTypeAdapter
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class LanguageSettingsActivity : BaseActivity() {

    lateinit var binding: RadiosSettingsBinding
    lateinit var adapter: ViewTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent()
        // Resolved from the component but not used further here
        val clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession

        binding = RadiosSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.language)

        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 18))

        // FunctionDispatcher(this, 26) becomes the adapter's listener.
        val listener = FunctionDispatcher(this, 26)
        adapter = ViewTypeAdapter(this, listener)

        binding.recyclerView.setLayoutManager(MLinearLayoutManager())

        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.recyclerView.setAdapter(adapter)

        val strokeBuilder = StrokeBuilder(this)

        strokeBuilder.useDefaultColor()
        // The width passed is DensityUtils.dpToPx(1f), converted to Float.
        strokeBuilder.setStrokeWidthDp(DensityUtils.dpToPx(1f).toFloat())
        val offset = resources.getDimension(R.dimen.card_radio_margin)
        // getDimension already returns pixels, and unit 0 is COMPLEX_UNIT_PX, so applyDimension
        // returns it unchanged; toInt then truncates, so 12.6 becomes 12.
        strokeBuilder.offsetX = TypedValue.applyDimension(0, offset, resources.displayMetrics).toInt()
        strokeBuilder.offsetY = TypedValue.applyDimension(0, offset, resources.displayMetrics).toInt()

        binding.recyclerView.addItemDecoration(strokeBuilder.build())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    init {
        CoroutineScopes.createScope()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.action_save) {
            // The cast throws if extra is null or is not a CountryRepository.
            val selected = adapter.extra as CountryRepository
            val currentLang = Injector.locales.resolveLanguage(this)
            // The comparison uses equals, so choosing the language that is already current just
            // closes the screen without a restart.
            if (selected != currentLang) {
                val prefs = DefaultPreferences.instance
                // Written before the restart, so the new code is already stored in preferences
                // when AppRestarter.restartApp runs.
                prefs.putString("SETTINGS_CURRENT_LANG", selected.isoCode)
                LocaleManager.updateContextLocale(this, selected.isoCode)
                val appContext: Context? = GfApplication.appContext

                AppRestarter.restartApp(this)
            } else {
                finish()
            }
        } else {
            finish()
        }
        // super's result is returned on every path, after save handling or finish.
        return super.onOptionsItemSelected(item)
    }
}
