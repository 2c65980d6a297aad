/*
 * Shows a notice that an order was accepted, with two buttons. It reads the order from the intent,
 * binds the layout, and builds AppDialogs from the city time zone provider, city settings and app
 * preferences. The secondary "show order" button appears only when an order is present and the
 * hide flag is not set. For Google Pay orders with an id, the dialog opens straight from onCreate.
 */
package ru.seltetia.cydera.ui.activities.notifications

import unnamed.trackActivity
import android.os.Bundle
import unnamed.ComponentHolder
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.AppComponent
import unnamed.AppSettings
import unnamed.BaseActivity
import unnamed.CitySettingsManager
import unnamed.ClickDispatcher
import unnamed.ClickListener2
import unnamed.CityTimeZoneProvider
import unnamed.IntentExtras
import unnamed.AppDialogs
import unnamed.NoticeButtonsBinding
import unnamed.TgfOrder
import unnamed.PaymentType
import unnamed.ViewBindingUtils

class NotificationOrderIsAcceptedActivity : BaseActivity() {

    private lateinit var timezoneProvider: CityTimeZoneProvider
    private lateinit var citySettingsInteractor: CitySettingsManager
    private lateinit var appPrefs: AppSettings
    private lateinit var binding: NoticeButtonsBinding
    private lateinit var appDialogs: AppDialogs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackActivity()
        // The dependencies must be set before AppDialogs is constructed below, since it takes them
        // as arguments.
        val creator = ComponentHolder.getAppComponent()
        timezoneProvider = creator.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        citySettingsInteractor = creator.citySettingsInteractorProvider.get() as CitySettingsManager
        appPrefs = creator.appPrefsProvider.get() as AppSettings

        // missingView throws when a required child is absent. The icon, subtitle and title are
        // checked for presence but not kept.
        val view = layoutInflater.inflate(R.layout.activity_notification_order_is_accepted, null, false)
        val primaryButton = ViewBindingUtils.findChildViewById<MaterialButton>(view, R.id.image_view)
            ?: missingView(view, R.id.image_view)
        val secondaryButton = ViewBindingUtils.findChildViewById<MaterialButton>(view, R.id.notification_order_is_accepted_secondary_button)
            ?: missingView(view, R.id.notification_order_is_accepted_secondary_button)
        ViewBindingUtils.findChildViewById<ImageView>(view, R.id.icon)
            ?: missingView(view, R.id.icon)
        ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.subtitle)
            ?: missingView(view, R.id.subtitle)
        ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.title)
            ?: missingView(view, R.id.title)
        // Assumes the layout root is a ConstraintLayout; any other root type throws a
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = NoticeButtonsBinding(root, primaryButton, secondaryButton)
        setContentView(root)

        // The order is null when the extra is missing, and then paymentType and orderId are null
        // too.
        val order = IntentExtras.get(intent, "extra_order_object", TgfOrder::class.java)
        val paymentType = order?.payment?.type
        val orderId = order?.orderId
        appDialogs = AppDialogs(
            this,
            lifecycle,
            timezoneProvider,
            citySettingsInteractor,
            appPrefs
        )

        binding.primaryButton.setOnClickListener(ClickDispatcher(this, 4))
        // Either the hide flag or a missing order removes the button from layout with GONE. For
        // example, an intent with the order but the flag set still hides it.
        if (intent.getBooleanExtra("EXTRA_HIDE_BTN_SHOW_ORDER", false) || order == null) {
            binding.secondaryButton.visibility = View.GONE
        } else {
            binding.secondaryButton.isVisible = true
            binding.secondaryButton.text = getString(R.string.order_banner_show_order)
            binding.secondaryButton.setOnClickListener(ClickListener2(12, this, order))
        }

        // Needs both conditions, so a missing order, which gives a null payment type, never opens
        // the dialog.
        if (paymentType == PaymentType.GOOGLE_PAY && orderId != null) {
            appDialogs.show(orderId)
        }
    }

    /**
     * Returns Nothing, so it can stand on the right of the elvis in the view lookups.
     */
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
