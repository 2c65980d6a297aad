/*
 * Shows a false-call notice for an order. onCreate resolves ChatDataSources and
 * ActiveServiceTracker from the app component, binds the views, and reads the order id, city id
 * and phone number from the intent. It finishes when either the id or the number is missing.
 * Otherwise the icon depends on the vehicle type of the city's cached service, the message comes
 * from PriceFormatter and the subtitle embeds the app title. Both buttons then get listeners, and
 * the second one carries the phone number.
 */
package ru.seltetia.cydera.ui.activities.notifications

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import kotlinx.coroutines.CoroutineScope

import ru.seltetia.cydera.R

import unnamed.ActiveServiceTracker
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.ChatDataSources
import unnamed.ClickListener2
import unnamed.ClickDispatcher
import unnamed.ComponentHolder
import unnamed.PriceFormatter
import unnamed.ResourceHelper
import unnamed.ScopeFactory
import unnamed.VehicleType
import unnamed.trackActivity

/**
 * Экран уведомления о ложном вызове
 */
class NotificationFalseCallActivity : BaseActivity() {

    lateinit var callInteractor: ChatDataSources
    private lateinit var regionsInteractor: ActiveServiceTracker

    val scope: CoroutineScope = ScopeFactory.create()

    var orderId: Long? = null
    private var iconView: ImageView? = null
    private var messageView: TextView? = null
    private var appTitleView: TextView? = null
    private var primaryButton: View? = null
    private var secondaryButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent() as AppComponent
        callInteractor = appComponent.chatInteractorProvider.get() as ChatDataSources
        regionsInteractor = appComponent.regionsInteractorProvider.get() as ActiveServiceTracker

        setContentView(R.layout.activity_notification_false_call)
        iconView = findViewById(R.id.icon_view)
        messageView = findViewById(R.id.text_view)
        appTitleView = findViewById(R.id.message_text_view)
        primaryButton = findViewById(R.id.button)
        secondaryButton = findViewById(R.id.button2)

        // A value of 0, including an absent extra, becomes null and closes the screen below.
        orderId = intent.getLongExtra("extra_order_id", 0).let {  if (it == 0L) null else it }
        val orderCityId = intent.getIntExtra(
            "extra_city_id",
            ActiveServiceTracker.currentServiceId
        )
        val phoneNumber = intent.getStringExtra("extra_message_text")
        val service = regionsInteractor.getCachedService(orderCityId)

        if (orderId == null || phoneNumber.isNullOrEmpty()) {
            finish()
        } else {
            // Only a cached TAXI service gives the green icon; any other type, or a missing
            // service, shows the yellow one.
            iconView?.setImageResource(
                if (service?.vehicleType == VehicleType.TAXI) R.drawable.race_green else R.drawable.ic_race_yellow_24dp
            )
            // Population falls back to 0 when findServiceById finds no service for the city.
            val messageText = PriceFormatter(this, regionsInteractor.findServiceById(orderCityId)?.population ?: 0, orderCityId).format()
            messageView?.text = messageText
            appTitleView?.text = getString(R.string.notification_false_call_subtitle, ResourceHelper.getAppTitle(this))

            primaryButton?.setOnClickListener(ClickDispatcher(this, 3))
            // phoneNumber is non-empty here, because the check above finishes the screen
            // otherwise.
            secondaryButton?.setOnClickListener(ClickListener2(11, this, phoneNumber))
        }
    }
}
