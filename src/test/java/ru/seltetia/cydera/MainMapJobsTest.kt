/*
 * The main map's pickup and the order's build-up, each from the program's start.
 */
package ru.seltetia.cydera

import kotlin.math.abs
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.robolectric.Shadows.shadowOf
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsFragment
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestTariffFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoGFChildFragment
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapActivity
import org.junit.Test
import unnamed.AddressEntity
import unnamed.AddressItem
import unnamed.CarClass
import unnamed.CarouselItemType
import unnamed.ConfigParser
import unnamed.FindAddressInlineHelper
import unnamed.DeliveryHelp
import unnamed.DriverHelpType
import unnamed.OptionsBottomSheetFragment
import unnamed.OptionsSelection
import unnamed.PickupTariffItem
import unnamed.ComponentHolder
import unnamed.ServiceOrderItem
import unnamed.ServiceReference
import unnamed.TariffManager
import unnamed.ServiceType
import unnamed.GeoPoint2
import unnamed.Logger
import unnamed.OptionsInteractor
import unnamed.OrderItemViewHolder
import unnamed.PreparingOrderInteractorImpl
import unnamed.TariffTimeFilter
import unnamed.ReferenceTariff
import unnamed.diskCache

class MainMapJobsTest : ProgramRun() {
    /** The booking and the response cache are process-wide: the next test of this JVM starts with the empty ones a new process has. */
    @After
    fun emptyTheBooking() = with(PreparingOrderInteractorImpl.bookingState) {
        service = ServiceOrderItem(-1, ServiceType.DEFAULT, -1, CarClass.TAXI)
        pickUpAddress = null
        dropOffAddresses = ArrayList()
        options = OptionsSelection(emptySet(), emptySet())
        truckOptions = DeliveryHelp(0, 0, 0, DriverHelpType.NO)
        fastestTariffIds = emptySet()
        diskCache?.clear()
        server.state.fastestTariffs.clear()
        server.state.references.clear()
    }

    /** The requests of [type] the server got, oldest first. */
    private fun sentOf(type: String) = synchronized(server.log) { server.log.filter { it.type == type } }

    // The map's centre becomes the pickup, and the nearest cars around it are asked for
    @Test
    fun chooseThePickupOnTheMap() {
        val main = openMainScreen()
        waitFor("the first nearest cars") { sent("get_nearest_cars") && PreparingOrderInteractorImpl.bookingState.pickUp != null }
        // They were asked for around the pickup the map started at, within the city's radius.
        val start = PreparingOrderInteractorImpl.bookingState.pickUp!!.location
        val cars = sentOf("get_nearest_cars").first()
        check(abs(cars.double("lat") - start.latitude) < 1e-5 && abs(cars.double("lng") - start.longitude) < 1e-5) { "asked at ${cars.params}" }
        // The reply's cars go to the map (Google's renderer is the device edge) and their arrival times are routed from the pickup.
        waitFor("the cars' arrival times") { sent("get_eta_one_to_many") }
        val from = sentOf("get_eta_one_to_many").first().all("loc").first().split(",").map(String::toDouble)
        check(abs(from[0] - start.latitude) < 1e-5 && abs(from[1] - start.longitude) < 1e-5) { "routed from $from" }
        // The camera target the stopped map hands to MainHandlerCallback (the map renderer is the device edge).
        main.presenter.onMapPointSelected(GeoPoint2(59.9401, 30.3200))
        waitFor("the pickup at the server's nearest address", seconds = 10) {
            PreparingOrderInteractorImpl.bookingState.pickUp?.details?.highway == "Garden Street"
        }
        val pickup = PreparingOrderInteractorImpl.bookingState.pickUp!!
        check(pickup.details.house == "15" && sentOf("closest_address").last().double("lat") == 59.9401) { "pickup $pickup" }
        // What a user sees: the route card at the top, and below the map's area the panel with the server's tariffs and its button.
        waitFor("the server's tariffs on the pickup panel") { tariffPage(main).adapter.items.size == server.state.tariffs.size + 1 }
        val seen = show(main, "main screen")
        check(listOf("Economy", "Comfort", "Business", "Next").all { it in seen }) { "the main screen shows $seen" }
        val routeCard = IntArray(2).also { main.binding.viewRouteParent.getLocationInWindow(it) }[1] + main.binding.viewRouteParent.height
        val panelTop = IntArray(2).also { pickupPanel(main).requireView().getLocationInWindow(it) }[1]
        check(onScreen(main.binding.viewRouteParent) && routeCard < panelTop) { "route card ends at $routeCard, the panel starts at $panelTop" }
        waitFor("the pickup's street on the route card") { "Garden Street 15" in visibleTexts(main.binding.viewRouteParent) }
    }

    // A city picked from the list moves the pickup to that city's centre
    @Test
    fun pickACityFromTheList() {
        val main = openMainScreen()
        main.presenter.onMapPointSelected(GeoPoint2(59.9300, 30.3600)) // away from the centre first
        waitFor("a pickup away from the centre") { pickup()?.details?.highway == "Station Square" }
        main.openCitySelection()
        val city = follow(main, SelectCityActivity::class.java)
        waitFor("the server's city in the list") { "Stub City" in show(city, "cities") }
        city.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        returnResult(city, main)
        waitFor("the pickup at the server's city centre") { pickup()?.location == GeoPoint2(server.state.center.lat, server.state.center.lng) }
    }

    // Typing a street in the address search gives the server's address, which becomes the drop-off
    @Test
    fun searchTheDropOffByText() {
        val main = openMainScreen()
        val search = whereTo(main)
        pickBySearch(search, "Park")
        val dropOff = dropOffFrom(search, main)
        check(dropOff.details.house == "12" && dropOff.location == GeoPoint2(59.95, 30.33)) { "drop-off $dropOff" }
    }

    // The comment and the contact typed in the address search's dialogs, each left open while the phone turned, reach the screen;
    // the contact goes with the drop-off
    @Test
    fun theContactAndCommentOfADialogOpenWhileThePhoneTurns() {
        val main = openMainScreen()
        var search = whereTo(main)
        search.binding.zoneChip.tap()
        search = turned(search)
        typeAndSave(search, "TAG_FRAGMENT_SET_NOTE", R.string.comment_hint to "Gate 2")
        check(onScreen(search.binding.zoneChip.findViewById(R.id.global_search_badge))) { "the comment chip shows no badge" }
        search.binding.viewChipContact.tap()
        search = turned(search) // the screen keeps no comment of its own over a turn
        typeAndSave(search, "TAG_FRAGMENT_SET_CONTACT", R.string.contact_phone_hint to "+79213334455", R.string.contact_name_hint to "Anna")
        pickBySearch(search, "Park")
        val dropOff = dropOffFrom(search, main)
        check(dropOff.additionalDetails == mapOf("cphone" to "+79213334455", "cname" to "Anna")) { "drop-off $dropOff" }
    }

    // A stop added in the route editor becomes the booking's drop-off when the route is saved; one added and deleted leaves it as before
    @Test
    fun addAStopInTheRouteEditor() {
        val main = openMainScreen()
        waitFor("the pickup") { pickup() != null }
        main.binding.viewRouteRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val editor = follow(main, RouteEditorActivity::class.java)
        val rows = editor.binding.recyclerView as RecyclerView
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // "add a stop", below the pickup
        var search = follow(editor, FindAddressManuallyActivity::class.java)
        pickBySearch(search, "Station")
        returnResult(search, editor)
        waitFor("the new stop in the editor") { editor.presenter.addresses.size == 2 }
        val route = editor.presenter.addresses.toList()
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // another stop, then its delete button
        search = follow(editor, FindAddressManuallyActivity::class.java)
        pickBySearch(search, "Harbour")
        returnResult(search, editor)
        waitFor("the second stop's row") { rows.findViewHolderForAdapterPosition(2) is OrderItemViewHolder }
        (rows.findViewHolderForAdapterPosition(2) as OrderItemViewHolder).binding.deleteButton.performClick()
        waitFor("the route as before") { editor.presenter.addresses == route && rows.adapter!!.itemCount == 3 }
        clickText(editor.window.decorView, "Save")
        check(editor.isFinishing) { "the editor stays" }
        val dropOff = PreparingOrderInteractorImpl.bookingState.dropOffAddresses.single()
        check(dropOff.details.highway == "Station Square" && pickup()?.location == editor.presenter.addresses[0].location) { "route ${editor.presenter.addresses}" }
    }

    // "more classes" opens the tariff sheet with the server's tariffs; the one picked there becomes the booking's
    @Test
    fun chooseATariffInTheTariffSheet() {
        val main = openMainScreen()
        val sheet = openTariffSheet(main)
        clickText(tariffRow(sheet, 1), "Comfort")
        clickText(sheet.requireView(), "Apply")
        check(PreparingOrderInteractorImpl.bookingState.tariff.id == 2) { "tariff ${PreparingOrderInteractorImpl.bookingState.tariff}" }
        check(main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_TYPE_AUTO") == null) { "the sheet stays" }
    }

    // The "fastest car" row, chosen and tapped again, opens its sheet with the server's fastest tariffs ticked; those changed there go into the booking
    @Test
    fun pickTheFastestCar() {
        server.state.fastestTariffs.addAll(listOf(1, 2))
        diskCache?.clear() // the tariffs reply an earlier test left in the app's response cache
        val main = openMainScreen()
        val page = tariffPage(main)
        val fastest = { page.adapter.items.indexOfFirst { (it as? PickupTariffItem)?.tariff?.id == 2000000 } }
        waitFor("the fastest row the server's tariffs make") { fastest() != -1 }
        touchRow(page.list, fastest()) // choose it
        waitFor("the fastest choice in the booking") { PreparingOrderInteractorImpl.bookingState.tariff.id == 2000000 }
        touchRow(page.list, fastest()) // its details
        val sheet = main.supportFragmentManager.findFragmentByTag("tag_fastest_tariff") as FastestTariffFragment
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.view_et_card_number) // the sheet's tariff grid
        waitFor("the server's tariffs in the sheet") { rows.adapter?.itemCount == server.state.tariffs.size && rows.childCount > 1 }
        check(sheet.presenter.tariffs.map { it.selected } == listOf(true, true, false)) { "the server's fastest tariffs are not the ones ticked" }
        clickText(rows.findViewHolderForAdapterPosition(0)!!.itemView, "Economy") // off
        rows.scrollToPosition(2)
        waitFor("the Business row") { rows.findViewHolderForAdapterPosition(2) != null }
        clickText(rows.findViewHolderForAdapterPosition(2)!!.itemView, "Business") // on
        clickText(sheet.requireView(), "Choose")
        val booking = PreparingOrderInteractorImpl.bookingState
        check(booking.tariff.id == 2000000 && booking.fastestTariffIds == setOf(2, 3)) { "tariff ${booking.tariff.id}, fastest ${booking.fastestTariffIds}" }
        check(main.supportFragmentManager.findFragmentByTag("tag_fastest_tariff") == null) { "the sheet stays" }
    }

    // A tariff that needs an option asks for it when applied; the option confirmed goes into the booking with the tariff
    @Test
    fun confirmTheOptionATariffRequires() {
        val main = openMainScreen()
        val sheet = openTariffSheet(main)
        clickText(tariffRow(sheet, 2), "Business") // which the server says needs Luggage
        clickText(sheet.requireView(), "Apply")
        waitFor("the required options sheet") { sheet.childFragmentManager.fragments.any { it is TariffRequiredOptionsFragment } }
        val required = sheet.childFragmentManager.fragments.first { it is TariffRequiredOptionsFragment } as TariffRequiredOptionsFragment
        val rows = required.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the server's option in it") { rows.childCount == 1 && "Luggage" in visibleTexts(rows.getChildAt(0)) }
        clickText(rows, "Luggage")
        clickText(required.requireView(), "Save")
        val booking = PreparingOrderInteractorImpl.bookingState
        check(booking.tariff.id == 3 && booking.optionsIds == setOf(4)) { "tariff ${booking.tariff}, options ${booking.options}" }
        check(main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_TYPE_AUTO") == null) { "the tariff sheet stays" }
    }

    // The options row of the order panel opens the options sheet with the server's options; the one picked goes into the booking
    @Test
    fun chooseOrderOptions() {
        val main = openMainScreen()
        val order = openOrderPanel(main)
        tapOrderRow(order, CarouselItemType.OPTIONS)
        val sheet = main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_OPTIONS") as OrderOptionsFragment
        val rows = { sheet.binding!!.recyclerView!! }
        waitFor("the server's options in the sheet") { "Child seat" in visibleTexts(rows()) }
        clickText(rows(), "Child seat")
        clickText(sheet.requireView(), "Apply")
        check(PreparingOrderInteractorImpl.bookingState.optionsIds == setOf(1)) { "options ${PreparingOrderInteractorImpl.bookingState.options}" }
    }

    // After a restart the options the server sent before, kept on disk for a day, answer the first lookup of the city's options
    @Test
    fun theOptionsOnDiskAnswerTheFirstLookupAfterARestart() {
        openMainScreen()
        val graph = ComponentHolder.getAppComponent()
        val running = graph.optionsInteractorProvider.get() as OptionsInteractor
        // Each time the interactor of a new process, as the app's graph builds it, with the server's reply on disk only.
        waitFor("the Child seat from the disk") {
            OptionsInteractor(running.repository, graph.tariffsInteractorProvider.get() as TariffManager, graph.loggerProvider.get() as Logger, running.storage)
                .findOption(1, server.state.cityId, false)?.name == "Child seat"
        }
    }

    // A tariff the server offers with a choice of options asks for one after "Next"; its sheet shows the prices of the city's options
    @Test
    fun chooseTheOptionOfAReferenceTariff() {
        server.state.references.add(JSONObject().put("ta_id", 1).put("ta_type", "taxi").put("name", "Kids")
            .put("ta_options", JSONArray().put(JSONObject().put("opt_id", 1).put("name", "Child seat")).put(JSONObject().put("opt_id", 13).put("name", "Booster")))) // option 13 makes "Next" offer the choice
        diskCache?.clear() // the tariffs reply an earlier test left in the app's response cache
        val main = openMainScreen()
        val panel = pickupPanel(main)
        waitFor("the server's tariffs") { tariffPage(main).adapter.items.size == server.state.tariffs.size + 1 }
        // The booking takes the reference with its first option, as choosing it in a tariff list gives it.
        val kids = (ComponentHolder.getAppComponent().tariffsInteractorProvider.get() as TariffManager).getSortedTariffs(onlyVisible = false).filterIsInstance<ReferenceTariff>().single()
        (panel.presenter.getPreparingOrderInteractor() as PreparingOrderInteractorImpl).applyTariff(
            ServiceReference(kids.cachedHash, kids.parentId, kids.serviceType, kids.base.serviceType, kids.cityId, kids.carClass, 1), false, false)
        idle()
        clickText(panel.requireView(), "Next")
        val sheet = main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_REF_TYPE_AUTO_OPTIONS") as OptionsBottomSheetFragment
        val options = { sheet.binding!!.extra as RecyclerView }
        waitFor("the reference's options in the sheet") { "Child seat" in visibleTexts(options()) }
        val seat = visibleTexts(options().getChildAt(0))
        check(seat.first() == "Child seat" && main.getString(R.string.center_arrow) !in seat) { "the city's Child seat shows $seat" }
    }

    // The movers row opens the movers sheet; a porter picked there goes into the booking
    @Test
    fun orderAPorter() {
        val main = openMainScreen()
        tapOrderRow(openOrderPanel(main), CarouselItemType.MOVERS)
        val sheet = main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_LOADERS") as OrderMoversFragment
        val rows = sheet.fabView!!.recyclerView as RecyclerView
        waitFor("the movers choices") { sheet.adapter!!.items.isNotEmpty() }
        // The default tariff's truck (1.5 t at the server) takes one porter.
        val one = sheet.adapter!!.items.indexOfFirst { it.moverItem.type == DriverHelpType.UNIVERSAL && it.moverItem.position == 1 }
        check(one != -1 && sheet.adapter!!.items.none { it.moverItem.position > 1 }) { "choices ${sheet.adapter!!.items.map { it.moverItem.type.name + it.moverItem.position }}" }
        rows.scrollToPosition(one)
        waitFor("the porter row") { rows.findViewHolderForAdapterPosition(one) != null }
        val porter = rows.findViewHolderForAdapterPosition(one)!!.itemView
        porter.tap()
        val movers = PreparingOrderInteractorImpl.bookingState.truckOptions
        check(movers.helpType == DriverHelpType.UNIVERSAL && movers.moversCount == 1) { "movers $movers" }
        check(main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_LOADERS") == null) { "the sheet stays" }
    }

    // On the movers tab the pickup panel's button opens the tariff sheet on the trucks; the truck picked there goes into the booking
    @Test
    fun chooseATruckForTheMovers() {
        val main = openMainScreen()
        val panel = pickupPanel(main)
        waitFor("the server's tariffs") { tariffPage(main).adapter.items.size == server.state.tariffs.size + 1 }
        (panel.binding!!.tabLayout as TabLayout).getTabAt(panel.presenter.availableTariffs.indexOf(CarClass.MOVERS))!!.select()
        idle()
        clickText(panel.requireView(), "Next")
        val sheet = main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_TYPE_AUTO") as OrderTypeAutoFragment
        clickText(tariffRow(sheet, 1), "Comfort")
        clickText(sheet.requireView(), "Apply")
        check(PreparingOrderInteractorImpl.bookingState.tariff.id == 2) { "tariff ${PreparingOrderInteractorImpl.bookingState.tariff}" }
        check(main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_TYPE_AUTO") == null) { "the sheet stays" }
    }

    // A truck the city's settings rent only for the fixed 24 hours (rent time 31) offers that rent and starts with it
    @Test
    fun aTruckRentedOnlyForTheFixedDay() {
        val reply = JSONObject("""{"branches": [{"is_default": 1, "city": 1, "rent_times": [
            {"car_class_ids": [5], "rent_times": [31]}, {"car_class_ids": [6], "rent_times": [120, 31, 60]}]}]}""")
        val (fixedOnly, hourly) = ConfigParser().parseBranches(reply).rentTimeConfig[1] as List<TariffTimeFilter>
        check(fixedOnly.hasFixedTariff && fixedOnly.defaultTrucksCount == 31 && fixedOnly.timeMinutes.isEmpty()) { "fixed only: ${fixedOnly.timeMinutes}, starts with ${fixedOnly.defaultTrucksCount}" }
        check(hourly.hasFixedTariff && hourly.defaultTrucksCount == 60 && hourly.timeMinutes == listOf(60, 120)) { "hourly: ${hourly.timeMinutes}, starts with ${hourly.defaultTrucksCount}" }
    }

    // The point under the pin on the map is looked up at the server and comes back as the drop-off
    @Test
    fun pickTheDropOffOnTheMap() {
        val main = openMainScreen()
        val search = whereTo(main)
        search.binding.viewImageAction.performClick() // "on the map"
        val onMap = follow(search, PickAddressOnMapActivity::class.java)
        // The camera target the stopped map hands to the presenter (the map renderer is the device edge).
        onMap.presenter.onPointSelected(GeoPoint2(59.9451, 30.3501))
        waitFor("the server's address under the pin") { onMap.binding.doneButton.isEnabled }
        check("Market Lane" in onMap.binding.addressText.text.toString()) { "shows ${onMap.binding.addressText.text}" }
        onMap.binding.doneButton.performClick()
        returnResult(onMap, search)
        idle()
        val dropOff = dropOffFrom(search, main)
        check(dropOff.details.highway == "Market Lane" && dropOff.details.house == "3") { "drop-off $dropOff" }
    }

    /** Opens the address search from the main screen's "where to" row, once the pickup is set. */
    private fun whereTo(main: MainActivity): FindAddressManuallyActivity {
        waitFor("the pickup") { pickup() != null }
        main.binding.viewRouteRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // "where to"
        return follow(main, FindAddressManuallyActivity::class.java)
    }

    /** Returns [search]'s address to [main] and gives the booking's only drop-off once it is set. */
    private fun dropOffFrom(search: FindAddressManuallyActivity, main: MainActivity): AddressEntity {
        returnResult(search, main)
        waitFor("the drop-off") { PreparingOrderInteractorImpl.bookingState.dropOffAddresses.isNotEmpty() }
        return PreparingOrderInteractorImpl.bookingState.dropOffAddresses.single()
    }

    /** Types [text] into the address search, takes the server's first suggestion and presses done. */
    private fun pickBySearch(search: FindAddressManuallyActivity, text: String) {
        search.binding.findQuery.setText(text)
        val popup = (search.helper as FindAddressInlineHelper).viewController
        waitFor("the server's suggestions for $text") { popup.adapter.items.any { it is AddressItem } }
        popup.list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        search.binding.viewButtonAction.performClick()
    }

    /** Turns the phone: the system makes [search] anew from its saved state, its open dialog with it. */
    private fun turned(search: FindAddressManuallyActivity): FindAddressManuallyActivity {
        search.recreate()
        idle()
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single { it is FindAddressManuallyActivity } as FindAddressManuallyActivity
    }

    /** Types each text into the field with its hint in the dialog [tag] of [search], then taps Save. */
    private fun typeAndSave(search: FindAddressManuallyActivity, tag: String, vararg fields: Pair<Int, String>) {
        val window = (search.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
        fun field(v: View, hint: String): EditText? =
            if (v is EditText && v.hint?.toString() == hint) v else (0 until ((v as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { field((v as ViewGroup).getChildAt(it), hint) }
        fields.forEach { (hint, text) -> field(window, search.getString(hint))!!.setText(text) }
        clickText(window, search.getString(R.string.save))
    }

    private fun pickupPanel(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MainPickupFragment } as MainPickupFragment

    /** Opens the tariff sheet by the pickup panel's "more classes", once the server's tariffs are shown there. */
    private fun openTariffSheet(main: MainActivity): OrderTypeAutoFragment {
        val page = tariffPage(main)
        waitFor("the server's tariffs and 'more classes' on the pickup panel") { page.adapter.items.size == server.state.tariffs.size + 1 }
        touchRow(page.list, server.state.tariffs.size) // "more classes"
        return main.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ORDER_TYPE_AUTO") as OrderTypeAutoFragment
    }

    /** The tariff sheet's row at [position], on screen. */
    private fun tariffRow(sheet: OrderTypeAutoFragment, position: Int): View {
        val rows = { sheet.childFragmentManager.fragments.filterIsInstance<OrderTypeAutoGFChildFragment>().single().viewBinding!!.recyclerView as RecyclerView }
        waitFor("the sheet's tariff rows") { rows().adapter!!.itemCount == server.state.tariffs.size }
        rows().scrollToPosition(position) // the sheet is small on this screen
        waitFor("the row $position") { rows().findViewHolderForAdapterPosition(position) != null }
        return rows().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Goes from the pickup panel to the order panel, as its button does once the server's tariffs are shown. */
    private fun openOrderPanel(main: MainActivity): MainOrderFragment {
        val page = tariffPage(main)
        waitFor("the server's tariffs") { page.adapter.items.size == server.state.tariffs.size + 1 }
        val panel = pickupPanel(main)
        clickText(panel.requireView(), "Next")
        waitFor("the order panel") { main.supportFragmentManager.fragments.any { it is MainOrderFragment && it.isVisible } }
        return main.supportFragmentManager.fragments.first { it is MainOrderFragment } as MainOrderFragment
    }

    /** Taps the order panel's row of [type]. */
    private fun tapOrderRow(order: MainOrderFragment, type: CarouselItemType) {
        waitFor("the $type row") { order.presenter.items.any { it.itemType == type } }
        val position = order.presenter.items.indexOfFirst { it.itemType == type }
        val rows = order.binding!!.recyclerView as RecyclerView
        // Scrolled again while waiting: the panel grows when the cars' arrival times come in.
        waitFor("the $type row on screen") { rows.findViewHolderForAdapterPosition(position) != null || rows.scrollToPosition(position) != Unit }
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Hands the result [from] finished with to [to], which started it for a result. */
    private fun returnResult(from: Activity, to: Activity) {
        check(from.isFinishing) { "${from.javaClass.simpleName} stays" }
        shadowOf(to).receiveResult(Intent(to, from.javaClass), shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    private fun pickup() = PreparingOrderInteractorImpl.bookingState.pickUp
}
