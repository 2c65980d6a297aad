/*
 * Drives the pickup screen: it builds the car or mover rows for the selected tab, loads address
 * offers for the pickup location, and saves favourite addresses. onFirstViewAttach registers the
 * presenter as a listener on several shared singletons, and onDestroy removes it. Their callbacks
 * lead back into refreshPages, rebuildItems or updateLocation. Location changes go through a
 * main-looper Handler delay before loadOffers runs, which reuses OrderState.lastResult or starts a
 * background task. The flags pendingMoversView and skipNextUpdate change how the next
 * onRangeChanged is handled after this presenter itself changes the selection.
 */
package ru.seltetia.cydera.mvp.presenter.main

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.Collections
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.seltetia.cydera.ui.fragment.order_type_auto.OrderTypeAutoFragment
import unnamed.Analytics
import unnamed.ApiClient
import unnamed.ApiResponse
import unnamed.AppBrand
import unnamed.AppContainer
import unnamed.AppHolder
import unnamed.BackgroundDispatcher
import unnamed.BackgroundScope
import unnamed.CardCategories
import unnamed.CategoryRegistry
import unnamed.CoroutineLauncher
import unnamed.GeoLocation
import unnamed.HashUtil
import unnamed.HttpRequest
import unnamed.JsonHelper
import unnamed.LocationHelper
import unnamed.LocationPoint
import unnamed.MainPickupView
import unnamed.MoverTypes
import unnamed.MoversPlanner
import unnamed.OffersCallback
import unnamed.OffersLoadTask
import unnamed.OrderData
import unnamed.OrderProgress
import unnamed.OrderSettings
import unnamed.OrderState
import unnamed.OrderTabs
import unnamed.ReloadCallback
import unnamed.RequestFactory
import unnamed.SourceLoadCallback
import unnamed.TaskRunner
import unnamed.VehicleTypes

@InjectViewState
class MainPickupPresenter : MvpPresenter<MainPickupView>(), VehicleTypes.Listener, OrderData.Listener, 
        CardCategories.Listener, Analytics.Listener, OrderState.Listener, MoverTypes.Listener {

    /**
     * Read by updateLocation and onOrderStateChanged; while it is false, both do nothing.
     */
    var attached: Boolean = false
    /**
     * Set by onLocationRequested and consumed once by updateLocation, which then reschedules
     * without the same-location check.
     */
    var locationRequested: Boolean = false
    /**
     * Location the offers were last loaded for. It is compared against new locations and reused
     * when the category kind changes in onRangeChanged.
     */
    var lastLocation: GeoLocation? = null
    var addressName: String = ""
    var addressType: OrderState.Type = OrderState.Type.HOME
    /**
     * Last state from onOrderProgressChanged. onRangeChanged and onMoverTypesChanged act only when
     * it is COMPLETE or READY.
     */
    var orderState: OrderProgress.State = OrderProgress.State.READY

    var currentPage: OrderTabs.TabKind.Page = OrderTabs.TabKind.Page.TAXI
    /**
     * Filled from OrderTabs.TabKind.available() in refreshPages. Tabs are shown only when it holds
     * more than one page.
     */
    val pages = ArrayList<OrderTabs.TabKind.Page>()
    val offers = ArrayList<OrderState.Offer>()
    /**
     * Rows last sent to showItems; selectPage and onRangeChanged search it for the selected car.
     */
    val items = ArrayList<ListItem>()

    // Delayed location messages carry the location to load offers for
    val handler: Handler = Handler(Looper.getMainLooper()) { message ->
        loadOffers(message.obj as GeoLocation)
        // Returning true marks the message as handled.
        true
    }

    /**
     * Set in checkOrderState before the movers screen opens. The next onRangeChanged clears it and
     * calls proceed instead of doing its usual work.
     */
    var pendingMoversView: Boolean = false
    /**
     * Set in selectPage right before selecting the movers car, so the onRangeChanged that follows
     * is ignored once.
     */
    var skipNextUpdate: Boolean = false

    /**
     * Base type for rows, so car and mover rows share one list.
     */
    open class ListItem

    /**
     * Mover category group with the count that MoversPlanner assigned to it.
     */
    class TypeItem(val type: MoverTypes.CategoryGroup, val count: Int) : ListItem()

    class CarItem(val car: OrderSettings) : ListItem()

    /**
     * Refills items for currentPage and pushes them to the view. The movers page uses the
     * planner's pairs. Other pages use either the custom list or cars whose tab matches the page.
     * Afterwards the selected car is put at the top whenever it belongs to this page.
     */
    fun rebuildItems() {
        items.clear()
        var addCurrent = false
        if (currentPage == OrderTabs.TabKind.Page.MOVERS) {
            val people: Int = OrderTabs.instance.moversCount
            val movers = MoversPlanner.plan(AppHolder.container.moverTypes.types, people)
            val result: MutableList<ListItem> = ArrayList(movers.size)
            for ((first, second) in movers) {
                // Each planned pair must hold a CategoryGroup and a Number; any other value makes
                // these casts throw ClassCastException.
                result.add(TypeItem(first as MoverTypes.CategoryGroup, (second as Number).toInt()))
            }
            items.addAll(result)
        } else {
            val orderTabs: OrderTabs = OrderTabs.instance
            // The custom list is used only when the page supports one and its kind matches the
            // current category kind.
            if (orderTabs.hasCustomList() && currentPage.supportsCustomList && currentPage.kind == CategoryRegistry.instance.current.kind) {
                val customCars = ArrayList<OrderSettings>()
                if (orderTabs.hasCustomList()) {
                    // mapNotNull drops ids that findCar cannot resolve, so unknown ids leave no
                    // gap.
                    val cars: List<OrderSettings> = orderTabs.customListIds().mapNotNull { id -> OrderTabs.instance.findCar(id) }
                    customCars.addAll(cars)
                } else if (AppBrand.kind == AppBrand.Kind.LULU) {
                    customCars.addAll(VehicleTypes.cars(orderTabs, false, 3))
                } else {
                    val cars: List<OrderSettings> = VehicleTypes.cars(orderTabs, false, 3)
                    val filtered: List<OrderSettings> = cars.filter { car -> car.category.kind == CardCategories.GroupKind.TAXI }
                    customCars.addAll(filtered)
                }

                val items: List<ListItem> = customCars.map { car -> CarItem(car) }
                this.items.addAll(items)
            } else {
                val cars: List<OrderSettings> = VehicleTypes.cars(orderTabs, true, 2)
                val filtered: List<OrderSettings> = cars.filter { car -> OrderTabs.TabKind.of(car) == currentPage }
                val items: List<ListItem> = filtered.map { car -> CarItem(car) }
                // Caps the page at 20 rows: 35 matching cars keep the first 20, while 5 keep all
                // 5.
                this.items.addAll(items.subList(0, Math.min(20, items.size)))
            }
        }

        if (currentPage != OrderTabs.TabKind.Page.MOVERS) {
            val order: OrderSettings = AppHolder.container.orderData.selectedCar()
            if (OrderTabs.TabKind.of(order) == currentPage) {
                // Combined cars are matched by carHash rather than equals, so a listed copy with
                // the same fields is removed and replaced by the current one. A car with a
                // positive id is added only when no listed item equals it. A car with id 0 or
                // below is always added.
                if (order is VehicleTypes.Combined) {
                    // Replace any listed copy of the same combined car with the current one
                    val hashCode: Int = carHash(order)
                    items.removeAll { item -> item is CarItem && item.car is VehicleTypes.Combined && carHash(item.car) == hashCode }
                    addCurrent = true
                } else if (order.id > 0) {
                    if (items.none { item -> item is CarItem && item.car == order }) {
                        addCurrent = true
                    }
                } else {
                    addCurrent = true
                }
                if (addCurrent) {
                    // Index 0 puts the selected car at the head of the list.
                    items.add(0, CarItem(order.clone()))
                }
            }
        }

        viewState.showItems(currentPage, items)
    }

    // Debounces offer loading for a new location
    fun scheduleLocationUpdate(location: GeoLocation, instant: Boolean) {
        // A call for the same location as lastLocation is dropped unless instant is true.
        // removeMessages(0) cancels the pending message, so only the last call within 150 ms
        // reaches loadOffers; for example, three calls 50 ms apart load once, for the third
        // location.
        if (!LocationHelper.isSame(LocationHelper.instance, lastLocation, location) || instant) {
            handler.removeMessages(0)
            handler.sendMessageDelayed(handler.obtainMessage(0, location), 150)
        }
    }

    fun loadOffers(location: GeoLocation) {
        // lastLocation is recorded before the load finishes, so later comparisons already see the
        // new location.
        lastLocation = location.clone()
        // The same callback serves both the cached path and the background task, replacing offers
        // and showing them.
        val callback: (List<OrderState.Offer>) -> Unit = { list ->
            offers.clear()
            offers.addAll(list)
            viewState.showOffers(offers)
        }
        val kind = AppHolder.container.currentCategory().kind
        // lastResult holds a location, a category kind and offers. It is reused only when the
        // location is within 0.001 by isNear, the kind matches and the offers are non-null.
        if (LocationHelper.isNear(location, OrderState.lastResult?.first, 0.001)) {
            if (kind == OrderState.lastResult?.second) {
                val cachedOffers = OrderState.lastResult?.third
                if (cachedOffers != null) {
                    callback(cachedOffers)
                    return
                }
            }
        }

        val task = OffersLoadTask(location, kind, callback)
        // Otherwise OffersLoadTask runs through CoroutineLauncher on the background scope and
        // dispatcher, and reports to the callback.
        CoroutineLauncher.launch(BackgroundScope.instance, BackgroundDispatcher.instance, TaskRunner.Block(task, null), 2)
    }

    fun updateLocation() {
        if (attached) {
            // While the shared load is running, only the loading indicator is shown.
            if (OrderState.loading) {
                viewState.showOffersLoading()
            } else {
                // A pending location request is served first, from lastLocation or else the
                // route's first point. If neither exists, it falls through to the checks below.
                if (locationRequested) {
                    locationRequested = false
                    var location: GeoLocation? = lastLocation
                    if (location == null) {
                        val stored: LocationPoint = AppHolder.container.route.firstPoint()
                        if (stored.hasLocation()) {
                            location = stored.toLocation()
                        }
                    }
                    if (location != null) {
                        scheduleLocationUpdate(location, true)
                        return
                    }
                }
                val stored: LocationPoint = AppHolder.container.route.firstPoint()
                if (stored.hasLocation()) {
                    // Offers already loaded for the route's first point are shown again without a
                    // reload; any other point gets a debounced reload.
                    if (offers.isNotEmpty() && LocationHelper.isSame(LocationHelper.instance, lastLocation, stored.toLocation())) {
                        viewState.showOffers(offers)
                    } else {
                        scheduleLocationUpdate(stored.toLocation(), false)
                    }
                } else if (lastLocation != null) {
                    // With no route point, the last loaded location is reloaded; with neither, the
                    // no-location state is shown.
                    scheduleLocationUpdate(lastLocation!!, false)
                } else {
                    viewState.showNoLocation()
                }
            }
        }
    }

    override fun onSessionUpdated() {
        // Pages are left alone while an order is IN_PROGRESS.
        if (CategoryRegistry.instance.progress.state != OrderProgress.State.IN_PROGRESS) {
            refreshPages()
        }
    }

    override fun onOrderStateChanged(state: Analytics.State) {
        if (attached) {
            viewState.refreshState()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Each listener added here has a matching removal in onDestroy.
        OrderTabs.instance.addListener(this)
        val app: AppContainer = AppHolder.container
        app.orderData.addListener(this)
        app.moverTypes.addListener(this)
        CategoryRegistry.instance.addListener(this)
        Analytics.instance.addListener(this)
        val holder = OrderState.instance
        holder.addListener(this)
        // OrderState.loaded and loading are shared flags, so the source load starts only if no
        // load has run or is running. loading is set before the listeners are notified, which
        // includes this presenter, whose updateLocation then shows loading.
        if (!OrderState.loaded && !OrderState.loading) {
            OrderState.loading = true
            for (listener in holder.listeners()) {
                listener.onOffersLoadingStarted()
            }
            // The synchronized list goes to every SourceLoadCallback and to onSourceLoaded.
            // Looping over a toList snapshot keeps the loop unaffected by changes those calls make
            // to sources.
            val sources: MutableList<OrderState.Source> = Collections.synchronizedList(OrderState.Source.values().toList())

            // Sources already cached are reported at once, the rest are loaded
            for (source in sources.toList()) {
                // Checked under the cache lock, the same lock setAddress holds when it removes
                // favourites.
                val cached: Boolean = synchronized(OrderState.cache) { OrderState.cache.containsKey(source) }
                if (!cached) {
                    OrderState.load(source, SourceLoadCallback(sources, source), true)
                } else {
                    OrderState.onSourceLoaded(sources, source)
                }
            }
        }
        refreshPages()
        viewState.refreshSelection()
    }

    fun refreshPages() {
        pages.clear()
        pages.addAll(OrderTabs.TabKind.available())
        val order: OrderSettings = AppHolder.container.orderData.selectedCar()
        // The page follows the selected car's tab. If that tab is unavailable, the first page is
        // used; with no pages, currentPage keeps the car's tab.
        currentPage = OrderTabs.TabKind.of(order)
        if (!pages.contains(currentPage)) {
            val firstOrNull: OrderTabs.TabKind.Page? = pages.firstOrNull()
            if (firstOrNull != null) {
                currentPage = firstOrNull
            }
        }
        if (pages.size > 1) {
            viewState.showTabs()
            viewState.setTabs(pages)
            viewState.showSelectedPage(currentPage)
        } else {
            viewState.hideTabs()
        }
        rebuildItems()
        viewState.refreshSelection()
    }

    fun selectPage(page: OrderTabs.TabKind.Page) {
        // Selecting the page already shown does nothing.
        if (currentPage != page) {
            currentPage = page
            viewState.showSelectedPage(currentPage)
            rebuildItems()
            if (page != OrderTabs.TabKind.Page.MOVERS) {
                if (items.isNotEmpty()) {
                    val order: OrderSettings = AppHolder.container.orderData.selectedCar()
                    // If the selected car is not on the new page, the first car row is selected
                    // instead. Otherwise only the selection highlight is refreshed.
                    if (items.indexOfFirst { item -> item is CarItem && item.car == order } == -1) {
                        val carItem = items.firstOrNull { item -> item is CarItem } as? CarItem
                        if (carItem != null) {
                            AppHolder.container.orderData.select(carItem.car)
                        }
                    } else {
                        viewState.refreshSelection()
                    }
                }
            }
            if (page == OrderTabs.TabKind.Page.MOVERS) {
                val app: AppContainer = AppHolder.container
                // Switching to movers selects the movers car unless the selected car is already of
                // kind GRUZ.
                if (app.orderData.selectedCar().category.kind != CardCategories.GroupKind.GRUZ) {
                    val moversOrder = OrderTabs.instance.moversCar()
                    if (moversOrder != null) {
                        skipNextUpdate = true
                        app.orderData.select(moversOrder)
                    }
                }
            }
        }
    }

    var orderPoint: LocationPoint? = null

    /**
     * Stores name, type and point. When point is non-null, it also sends an addFavoriteAddress
     * request, and the progress indicator is hidden in always whatever the outcome.
     */
    fun setAddress(name: String, type: OrderState.Type, point: LocationPoint?) {
        orderPoint = point
        addressName = name
        addressType = type
        if (point != null) {
            viewState.showProgress()
            val httpRequest: HttpRequest<ApiResponse> = HttpRequest(ApiResponse::class.java)
            HttpRequest.setRequest(httpRequest, RequestFactory.instance.addFavoriteAddress(ApiClient.instance.token, name, point, 0, type.code, 4))
            httpRequest.setParser { json: JSONObject -> JsonHelper.extract(json, "data", json, "obj", json) }
            httpRequest.always = {
                viewState.hideProgress()
            }
            httpRequest.onResponse = { _: HttpRequest.Meta, res: ApiResponse ->
                if (res.status == 1) {
                    val source = OrderState.Source.FAVORITE_ADDRESSES
                    if (offers.isEmpty()) {
                        viewState.showOffersLoading()
                    }
                    val callback = OffersCallback(this@MainPickupPresenter)
                    // Drop the cached favourites so they are loaded again
                    synchronized(OrderState.cache) {
                        OrderState.cache.remove(source)
                    }
                    OrderState.load(source, ReloadCallback(callback), false)
                    // Clearing lastResult makes the next loadOffers skip the cached offers.
                    OrderState.lastResult = null
                } else {
                    viewState.showError(res.error)
                }
            }
            httpRequest.onError = { _: IOException ->
                viewState.showNetworkError()
            }
            httpRequest.execute()
        }
    }

    override fun onOrderProgressChanged(state: OrderProgress.State) {
        orderState = state
        // Pages are rebuilt only when the order reaches COMPLETE.
        if (state == OrderProgress.State.COMPLETE) {
            refreshPages()
        }
    }

    override fun onLocationRequested() {
        locationRequested = true
    }

    override fun onOffersUpdated() {
        updateLocation()
    }

    override fun onOffersLoadingStarted() {
        updateLocation()
    }

    override fun onRangeChanged(from: Int, to: Int) {
        // Checks run in order, and only the first matching flag is consumed per call.
        if (pendingMoversView != false) {
            pendingMoversView = false
            viewState.proceed()
        } else if (skipNextUpdate != false) {
            skipNextUpdate = false
        } else {
            if (orderState == OrderProgress.State.COMPLETE || orderState == OrderProgress.State.READY) {
                // If the selected car is not listed, the view jumps to its tab when that tab
                // exists.
                val found = items.any { item -> item is CarItem && item.car.equals(AppHolder.container.orderData.selectedCar()) }
                if (!found) {
                    val tabKind: OrderTabs.TabKind.Page = OrderTabs.TabKind.of(AppHolder.container.orderData.selectedCar())
                    if (pages.contains(tabKind)) {
                        selectPage(tabKind)
                    }
                }
                viewState.refreshSelection()
                val tabs: VehicleTypes = OrderTabs.instance
                val fromTab: CardCategories.Category? = tabs.categoryOf(from)
                val toTab: CardCategories.Category? = tabs.categoryOf(to)
                // Offers are reloaded for lastLocation only when the categories at from and to are
                // both known and differ in kind.
                if (fromTab != null && toTab != null && fromTab.kind != toTab.kind) {
                    val location = lastLocation
                    if (location != null) {
                        loadOffers(location)
                    }
                }
            }
        }
    }

    override fun onMoverTypesChanged() {
        if (currentPage == OrderTabs.TabKind.Page.MOVERS && (orderState == OrderProgress.State.COMPLETE || orderState == OrderProgress.State.READY)) {
            viewState.refreshSelection()
        }
    }

    /**
     * Only Stored and Saved offers carry a point; any other offer is ignored.
     */
    fun onOfferSelected(offer: OrderState.Offer) {
        var storedPoint: LocationPoint? = null
        if (offer is OrderState.Stored) {
            storedPoint = offer.point
        } else if (offer is OrderState.Saved) {
            storedPoint = offer.point
        }
        if (storedPoint != null) {
            val route = AppHolder.container.route
            // A two-point route whose last point has no location gets that slot (index 1) filled;
            // any other route gets the point appended.
            if (route.pointCount() == 2 && !route.lastPoint().hasLocation()) {
                route.setPoint(1, storedPoint)
            } else {
                route.addPoint(storedPoint)
            }
            checkOrderState()
        }
    }

    /**
     * Runs the checks before proceeding. The movers page opens the movers screen; other pages may
     * stop at options confirmation or at service unavailability.
     */
    fun checkOrderState() {
        if (currentPage == OrderTabs.TabKind.Page.MOVERS) {
            pendingMoversView = true
            viewState.showOrderTypeAuto(OrderTypeAutoFragment.Mode.MOVERS)
        } else {
            val order: OrderSettings = AppHolder.container.orderData.selectedCar()
            if (order is VehicleTypes.Combined) {
                val optionsCount: Int = order.options?.size ?: 0
                val hasFastOption: Boolean = order.options?.any { option ->
                    option.code == 13 || option.code == 37
                } ?: false
                // The confirmation is shown at most once per car: confirmed is set first, so the
                // next call goes past this check.
                if (optionsCount >= 2 && hasFastOption && !order.confirmed) {
                    order.confirmed = true
                    viewState.showOptionsConfirmation(order)
                    return
                }
            }
            if (order.ids.isNotEmpty()) {
                val services = AppHolder.container.services
                val ids = order.ids
                // The car is usable only if at least one of its ids is known
                val available: Boolean = synchronized(services.collection) {
                    services.collection.keys.any { id -> ids.contains(id) }
                }
                if (!available) {
                    viewState.showServiceUnavailable(order)
                    return
                }
            }
            viewState.proceed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OrderTabs.instance.removeListener(this)
        val app: AppContainer = AppHolder.container
        app.orderData.removeListener(this)
        app.moverTypes.removeListener(this)
        CategoryRegistry.instance.removeListener(this)
        Analytics.instance.removeListener(this)
        OrderState.instance.removeListener(this)
    }

    companion object {
        @JvmStatic
        fun carHash(car: VehicleTypes.Combined): Int {
            val result: Int = (car.id * 31 + car.typeId) * 31
            val combined: Int = HashUtil.combine(car.rating, result, 31)
            val withTitle: Int = car.title.hashCode() + combined
            val options = car.options
            return if (options != null) withTitle * 31 + options.hashCode() else withTitle
        }
    }
}
