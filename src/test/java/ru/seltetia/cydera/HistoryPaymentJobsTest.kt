/*
 * Jobs 35-44 (history, payments and money), each from the program's start through the app's own screens: the
 * profile menu in MainActivity's drawer, the payment settings pages, and what they send to the stand-in server.
 */
package ru.seltetia.cydera

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import server.Codes
import server.Order
import unnamed.ProfileMenuItem
import unnamed.TgfOrder

class HistoryPaymentJobsTest : ProgramRun() {
    override val phone = "79110000035"

    /** Taps the profile menu's row for [item], as the user does in the drawer, and opens what it started. */
    private fun <T : Activity> openFromMenu(main: MainActivity, item: ProfileMenuItem, type: Class<T>): T {
        val menu = main.profileMenuFragment ?: error("no profile menu")
        val list = menu.menuList ?: error("no menu list")
        val index = menu.menuAdapter!!.items.indexOf(item)
        check(index >= 0) { "the menu has no $item: ${menu.menuAdapter!!.items}" }
        list.scrollToPosition(index)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        return follow(main, type)
    }

    /** A finished trip of this account in the server's state; returns its id. */
    private fun pastOrder(street: String): Long = synchronized(server.state) {
        val s = server.state
        val point = { lat: Double, lng: Double, a: String -> JSONObject().put("x", lat).put("y", lng).put("a", a).put("h", "1") }
        val o = Order(s.nextId(), phone, s.cityId, "taxi", 1, mutableListOf(point(59.939, 30.315, street), point(59.93, 30.36, "Station Square")))
        o.status = Codes.COMPLETED; o.stage = Codes.CAR_COMPLETED; o.price = 321
        s.account(phone); s.orders[o.id] = o
        o.id
    }

    private fun RecyclerView.layoutFull() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    // job 35: order history shows the server's past trips; a tapped trip opens its details
    @Test
    fun openATripFromTheOrderHistory() {
        val id = pastOrder("History Street")
        val history = openFromMenu(openMainScreen(), ProfileMenuItem.HISTORY, OrdersHistoryActivity::class.java)
        waitFor("the history list") { history.window.decorView.hasText("History Street") }
        show(history, "history")
        val list = history.findViewById<RecyclerView>(R.id.list).apply { layoutFull() }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { r -> r.hasText("History Street") }
        row.performClick()
        val details = shadowOf(history).nextStartedActivity ?: error("the tap started nothing")
        check(details.component?.className == OrderDetailsActivity::class.java.name) { "started ${details.component}" }
        check(details.getParcelableExtra("extra_order_object", TgfOrder::class.java)!!.orderId == id) { "another order opened" }
    }

    private fun View.hasText(text: String): Boolean =
        (this is android.widget.TextView && text in this.text.toString()) ||
            (this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })
}
