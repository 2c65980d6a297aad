package ru.seltetia.cydera

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import server.obj
import unnamed.FavoriteAddressItem
import unnamed.PreparingOrderInteractorImpl
import unnamed.TgfOrder

// A phone's screen: on Robolectric's default 320x470 the pickup panel's list gets no height.
@Config(qualifiers = "w411dp-h891dp")
class PlaceOrderJobsTest : ProgramRun() {
    companion object {
        private val accounts = AtomicInteger()
    }

    // A new account for each test: the server's orders and favourites of one test don't reach the next.
    override val phone = "7912%07d".format(accounts.incrementAndGet())

    /**
     * The app's clock (TrueTime) reads the system network clock first; Robolectric's answers with its own few seconds
     * since boot, so every price would count as expired. Like a device without network time, it goes to the clock.
     */
    @Before
    fun noNetworkTime() = ShadowSystemClock.setNetworkTimeAvailable(false)

    /** The draft is process-wide: the next test of this JVM starts with an empty one, as a new process would. */
    @After
    fun emptyTheDraft() = with(PreparingOrderInteractorImpl.bookingState) {
        pickUpAddress = null
        dropOffAddresses = ArrayList()
        passenger = null
    }

    // job 20: place an order A to B from the order panel; the server takes it and the app opens the radar
    @Test
    fun orderATaxiFromAFavouriteAddress() {
        val main = toOrderPanel()
        orderPanel(main).requireView().findViewById<View>(R.id.order).performClick()
        waitFor("the radar") { shadowOf(main).peekNextStartedActivity()?.component?.className == RadarActivity::class.java.name }
        val order = server.state.orders.values.single { it.phone == phone }
        check(order.points.size == 2 && order.destination.lat == 59.95 && order.destination.lng == 30.33) { "route ${order.points}" }
        check(order.tariff == 1 && order.price > 0) { "tariff ${order.tariff}, price ${order.price}" }
        val tracked = shadowOf(main).nextStartedActivity.getParcelableExtra("extra_order_object", TgfOrder::class.java)
        check(tracked?.orderId == order.id) { "the radar tracks $tracked, the server has ${order.id}" }
    }

    private fun orderPanel(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MainOrderFragment } as MainOrderFragment

    /** Signs in with a saved favourite on the server, taps it on the pickup panel and ends on the order panel. */
    private fun toOrderPanel(): MainActivity {
        server.state.account(phone).addresses[server.state.nextId()] =
            obj("tt" to "Park", "x" to 59.95, "y" to 30.33, "a" to "Park Avenue", "h" to "12", "p" to "", "c" to "", "n" to "", "t" to 0)
        val main = openMainScreen()
        waitFor("the pickup address") { PreparingOrderInteractorImpl.bookingState.pickUp != null }
        val pickup = main.supportFragmentManager.fragments.first { it is MainPickupFragment } as MainPickupFragment
        val list = pickup.binding!!.recyclerView as RecyclerView
        waitFor("the favourite on the pickup panel") { pickup.listAdapter?.items.orEmpty().any { it is FavoriteAddressItem } }
        val row = pickup.listAdapter!!.items.indexOfFirst { it is FavoriteAddressItem }
        list.scrollToPosition(row)
        idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        waitFor("the order panel and its price") {
            main.supportFragmentManager.fragments.any { it is MainOrderFragment && it.isVisible } &&
                (orderPanel(main).presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculation() != null
        }
        return main
    }
}
