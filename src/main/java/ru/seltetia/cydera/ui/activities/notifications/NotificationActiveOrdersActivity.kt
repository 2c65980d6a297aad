/*
 * Lists the active orders passed in the intent as a notice. onCreate resolves a
 * CityTimeZoneProvider and reads the parcelable list under EXTRA_ACTIVE_ORDERS_LIST. It finishes
 * at once when the list is missing or empty; otherwise it fills an OrdersAdapter in
 * ACTIVE_ORDERS_NOTICE mode and attaches it to the recycler view. onStop finishes the activity, so
 * the notice does not outlive leaving the foreground.
 */
package ru.seltetia.cydera.ui.activities.notifications

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager

import unnamed.ActiveOrderNavigator
import unnamed.ActiveOrdersMode
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.CityTimeZoneProvider
import unnamed.ClickDispatcher
import unnamed.ComponentHolder
import unnamed.ContextOperation
import unnamed.OrdersAdapter
import unnamed.TgfOrder
import unnamed.trackActivity

/**
 * Экран уведомления со списком активных заказов
 */
class NotificationActiveOrdersActivity : BaseActivity() {

    private lateinit var timezoneProvider: CityTimeZoneProvider
    private var recyclerView: RecyclerView? = null
    private var emptyStateView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_active_orders)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent() as AppComponent
        timezoneProvider = appComponent.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider

        recyclerView = findViewById(R.id.recycler_view)
        // Holds the R.id.button view; it only gets a click listener when orders are shown.
        emptyStateView = findViewById(R.id.button)

        // API 34 and newer use the typed overload; older versions fall back to the deprecated one.
        val orderList: ArrayList<TgfOrder>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent.getParcelableArrayListExtra(EXTRA_ACTIVE_ORDERS_LIST, TgfOrder::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<TgfOrder>(EXTRA_ACTIVE_ORDERS_LIST)
        }
        // Null covers a missing extra, and an empty list also finishes, so the adapter never
        // receives zero orders.
        if (orderList.isNullOrEmpty()) {
            finish()
        } else {
            val orderAdapter = OrdersAdapter(
                this,
                timezoneProvider,
                ActiveOrderNavigator(this, 0),
                ContextOperation(11),
                ActiveOrderNavigator(this, 1)
            ).also { it.mode = ActiveOrdersMode.ACTIVE_ORDERS_NOTICE }
            orderAdapter.submitOrders(orderList)

            recyclerView?.layoutManager = MLinearLayoutManager(this)
            recyclerView?.adapter = orderAdapter

            emptyStateView?.setOnClickListener(ClickDispatcher(this, 2))
        }
    }

    override fun onStop() {
        super.onStop()
        // Finishing in onStop removes the activity, so returning to the app later does not bring
        // this list back.
        finish()
    }

    companion object {

        const val EXTRA_ACTIVE_ORDERS_LIST = "EXTRA_ACTIVE_ORDERS_LIST"
    }
}
