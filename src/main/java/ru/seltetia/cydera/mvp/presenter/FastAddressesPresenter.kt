/*
 * Runs the quick-address panel: the first attach opens the favourites tab, or history when
 * showAlternateTab is set, and loadTab starts one coroutine per tab kind. Results and state
 * changes come back through the companion functions. Each takes the tab it was started for and
 * does nothing once currentTab has moved on, so a late answer for an abandoned tab never reaches
 * the view. applyResults keeps the unfiltered list in cachedResult and shows it narrowed by
 * searchQuery.
 */
package ru.seltetia.cydera.mvp.presenter

import android.os.Handler
import android.os.Looper

import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.suspendCoroutine

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AddressEntity
import unnamed.FastAddressTab
import unnamed.AddressKind
import unnamed.AddressSearchCollector
import unnamed.ComponentHolder
import unnamed.CachedRepositoryLoader
import unnamed.CategoryTab
import unnamed.CoroutineLauncher
import unnamed.DefaultValues
import unnamed.FastAddressesView
import unnamed.FavoriteAddressesInteractor
import unnamed.FavoriteTab
import unnamed.GpsLocationProvider
import unnamed.HistoryTab
import unnamed.LastAddressesInteractor
import unnamed.FavoriteAddressesLoader
import unnamed.LoadHistoryAddresses
import unnamed.LoadLastAddressesCoroutine
import unnamed.UiMessageHandler
import unnamed.getStatusText

@InjectViewState
class FastAddressesPresenter : MvpPresenter<FastAddressesView>() {

    /**
     * Posts to the main looper; its messages go to UiMessageHandler, which is given this
     * presenter.
     */
    val handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 3))

    val addressRepository: FavoriteAddressesInteractor

    val recentAddressInteractor: CachedRepositoryLoader

    val addressMapper: LastAddressesInteractor

    val favouriteInteractor: GpsLocationProvider

    var sourceId = DefaultValues.defaultValue

    var addressJob: AddressKind? = null

    var showAlternateTab = false

    /**
     * The tab the view shows; every companion callback compares its own tab against this value
     * before touching the view.
     */
    var currentTab: FastAddressTab? = null

    var pendingQuery: String? = null

    var searchQuery: String? = null

    /**
     * The last unfiltered list, paired with the tab it was loaded for, so filtering can be redone
     * without loading again.
     */
    var cachedResult: Pair<FastAddressTab, List<AddressEntity>?>? = null

    var filteredAddresses: List<AddressEntity>? = null

    init {
        val rootComponent = ComponentHolder.getAppComponent()
        addressRepository = rootComponent.favoriteAddressesInteractorProvider.get() as FavoriteAddressesInteractor
        recentAddressInteractor = rootComponent.cachedRepositoryLoaderProvider.get() as CachedRepositoryLoader
        addressMapper = rootComponent.lastAddressesInteractorProvider.get() as LastAddressesInteractor
        favouriteInteractor = rootComponent.locationResolverProvider.get() as GpsLocationProvider
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val initialTab = if (!showAlternateTab) FavoriteTab else HistoryTab

        // The load is skipped when currentTab was already set to this tab.
        if (currentTab != initialTab) {
            currentTab = initialTab
            viewState.showTab(initialTab)
            loadTab(initialTab)
        }
    }

    fun loadTab(result: FastAddressTab) {
        // Search text shorter than three characters is not sent
        val query = searchQuery?.takeIf { it.length >= 3 }

        // CategoryTab is matched by type, FavoriteTab and HistoryTab by equality, and any other
        // tab throws.
        when (result) {
            is CategoryTab -> {
                // For a searchQuery of "ab" the collector receives null; for "abc" it receives
                // "abc".
                CoroutineLauncher.launch(presenterScope, null, null, AddressSearchCollector(this, result, query, null), 3)
            }
            FavoriteTab -> {
                CoroutineLauncher.launch(presenterScope, null, null, FavoriteAddressesLoader(this, result, null), 3)
            }
            HistoryTab -> {
                CoroutineLauncher.launch(presenterScope, null, null, LoadHistoryAddresses(this, result, null), 3)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun filterAddresses(query: String?): List<AddressEntity>? {
        // A null or empty query returns the cached list as it is, unfiltered.
        if (query.isNullOrEmpty()) {
            return cachedResult?.second
        }

        // Keeps an address if its status text or its non-null title contains the query, ignoring
        // case; for example, "air" keeps a title "Airport". With no cached result this returns
        // null.
        return cachedResult?.second?.filter {
            val serviceName = it.getStatusText()
            val description = it.title

            serviceName.contains(query, ignoreCase = true) ||
                    (description != null && description.contains(query, ignoreCase = true))
        }
    }

    companion object {

        /**
         * Like the other callbacks here, it returns at once when the tab is no longer current;
         * otherwise it switches the view from loading to content.
         */
        fun showSuccessState(presenter: FastAddressesPresenter, result: FastAddressTab) {
            if (presenter.currentTab != result) {
                return
            }
            presenter.viewState.run {
                hideMessage()
                hideEmptyState()
                hideLoading()
                showContent()
            }
        }

        fun showLoadingState(presenter: FastAddressesPresenter, result: FastAddressTab) {
            if (presenter.currentTab != result) {
                return
            }
            presenter.viewState.run {
                hideMessage()
                hideEmptyState()
                hideList()
                showLoading()
            }
        }

        /**
         * The favourites could not be loaded: the panel switches to the history tab instead, when
         * the failed tab is still the current one.
         */
        fun showAlternateTab(presenter: FastAddressesPresenter, result: FastAddressTab) {
            if (presenter.currentTab != result) {
                return
            }
            // currentTab changes before loadTab so that the history load's own callbacks pass
            // their tab check.
            presenter.currentTab = HistoryTab
            presenter.viewState.showTab(HistoryTab)
            presenter.loadTab(HistoryTab)
        }

        fun showErrorState(presenter: FastAddressesPresenter, result: FastAddressTab) {
            if (presenter.currentTab != result) {
                return
            }
            presenter.viewState.run {
                hideList()
                hideEmptyState()
                showError()
            }
        }

        fun applyResults(
                presenter: FastAddressesPresenter,
                result: FastAddressTab,
                addresses: List<AddressEntity>?
        ) {
            if (presenter.currentTab != result) {
                return
            }

            presenter.viewState.hideLoading()
            presenter.viewState.hideList()
            presenter.viewState.hideMessage()

            // The raw list is cached first and then filtered with the current searchQuery, so a
            // search typed before the answer arrived still applies.
            presenter.cachedResult = result to addresses
            presenter.filteredAddresses = presenter.filterAddresses(presenter.searchQuery)

            presenter.viewState.showItems(result, presenter.filteredAddresses)

            // Only an empty list gives the empty state, with the query passed along; a null list
            // goes to showItemsList, because null?.isEmpty() == true is false.
            if (presenter.filteredAddresses?.isEmpty() == true) {
                presenter.viewState.hideEmptyState()
                presenter.viewState.showEmptyState(presenter.searchQuery)
            } else {
                presenter.viewState.showItemsList()
            }
        }

        suspend fun awaitPresenterResult(presenter: FastAddressesPresenter): Any? {
            // Suspends until LoadLastAddressesCoroutine resumes the continuation it is given; it
            // must be resumed exactly once, since a second resume throws and no resume leaves the
            // caller suspended.
            return suspendCoroutine { continuation ->
                CoroutineLauncher.launch(presenter.presenterScope, null, null, LoadLastAddressesCoroutine(presenter, continuation, null), 3)
            }
        }
    }
}
