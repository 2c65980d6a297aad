package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ru.seltetia.cydera.R

/**
 * The app's notices over an order screen: show(orderId) is the Google Pay notice of an order paid
 * with Google Pay, shown once per order (the per-order "gpnsfo_" preference, AppPreferences'
 * pushSettingsPref) unless the current city's settings turn it off (google_pay_notice_disabled).
 * The dialog closes with the screen.
 */
class AppDialogs(
    private val activity: AppCompatActivity,
    lifecycle: Lifecycle,
    @Suppress("UNUSED_PARAMETER") timezoneProvider: CityTimeZoneProvider,
    private val citySettingsInteractor: CitySettingsManager,
    private val appPrefs: AppSettings,
) : DefaultLifecycleObserver {

    private var googlePayNotice: AppAlertDialog? = null

    init {
        lifecycle.addObserver(this)
    }

    fun show(orderId: Long) {
        if (citySettingsInteractor.loadFromCache()?.google_pay_notice_disabled == true) return
        if (appPrefs.pushSettingsPref.get(orderId) { it.toBoolean() } == true) return
        appPrefs.pushSettingsPref.put(orderId, true)
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        builder.setTitle(R.string.payment_type_10)
        builder.setMessageRes(R.string.google_pay_notice)
        builder.setPositiveButton(R.string.radar_dialog_ok, null)
        googlePayNotice = builder.create().also { it.show() }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        googlePayNotice?.dismiss()
        googlePayNotice = null
    }
}
