/*
 * Shows license agreements in a WebView. onCreate inflates an AddBankCardBinding, makes its
 * toolbar the action bar with an up arrow and title, and pads the toolbar by the top inset. It
 * then hides the progress view, shows the WebView and loads a bundled HTML page. The store check
 * compares a fixed string, so license_gms.html is the page loaded.
 */
package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.updatePadding
import ru.seltetia.cydera.R
import unnamed.AddBankCardBinding
import unnamed.BaseActivity
import unnamed.WindowHelper
import unnamed.applyInsets

/**
 * Активити для отображения лицензионных соглашений.
 */
class LicenseAgreementsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other use.
     */
    lateinit var binding: AddBankCardBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        binding = AddBankCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Инициализация toolbar.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.license_agreements_title)
        // Учет края экрана устройства.
        binding.root.applyInsets { insets ->
            binding.toolbar.updatePadding(top = insets.top)
        }

        // Скрытие индикатора загрузки и показ webview.
        binding.progressView.visibility = View.GONE
        // The progress view is already hidden here, so no loading indicator appears while the page
        // loads.
        binding.webView.visibility = View.VISIBLE

        // Выбор текста лицензии в зависимости от магазина приложений.
        when ("ruStore") {
            "huaweiAppGallery" -> binding.webView.loadUrl("file:///android_asset/html/license_hms.html")
            else -> binding.webView.loadUrl("file:///android_asset/html/license_gms.html")
        }
    }


    /**
     * Any menu item, including the up arrow, finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }


}
