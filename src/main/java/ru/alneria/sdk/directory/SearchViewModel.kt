/*
 * Drives a directory search screen: text given to setQuery goes through queryFlow to a suggest
 * request, and a full search runs on demand or from a tapped suggest. Results of both kinds become
 * UI items in _currentItems, which are combined with the visibility flag to produce uiState. Taps
 * from the list adapter either report the chosen object to the registered callbacks, start a
 * search, or hand incomplete text back to the view. The configuration setters only store plain
 * fields that are read when the next query is built, so they never alter a request already sent.
 */
package ru.alneria.sdk.directory

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.StyleSpan
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.alneria.sdk.DGis
import ru.alneria.sdk.Future
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.coordinates.distance
import ru.alneria.sdk.geometry.point
import ru.alneria.sdk.positioning.LocationService

internal class SearchViewModel(options: SearchOptions) : ViewModel(), SearchViewConfigurator {

    /**
     * Despite the Flow suffix these are plain vars, read only when a suggest or search query is
     * built.
     */
    private var pageSizeFlow = options.pageSize
    private var sortingTypeFlow = options.sortingType
    /**
     * Runs on the main dispatcher and is cancelled in onCleared, which ends both collectors
     * started in init.
     */
    private val viewModelScope = MainScope()

    /**
     * Only its lastLocation is read, for distance labels; when null, no item gets a distance.
     */
    private var locationSource: LocationService? = null

    private var areaOfInterestFlow: GeoRect? = null
    private var spatialRestrictionsFlow: List<GeoPoint>? = null
    private var suggestorTypeFlow = options.suggestorType
    private var allowedSuggestedTypesFlow: List<SuggestedType> = emptyList()
    private var allowedSearchResulTypes: List<ObjectType> = emptyList()

    /**
     * A StateFlow ignores an assignment equal to its current value, so setting the same query
     * twice sends no second suggest request.
     */
    private val queryFlow = MutableStateFlow("")
    /**
     * Kept so that a newer request, or hiding the results, can close the pending one.
     */
    private var searchFuture: Future<SearchResult>? = null
    private var suggestFuture: Future<SuggestResult>? = null
    /**
     * True until the first non-empty query after start or after the query is emptied; Loading is
     * shown only then, so later typing keeps the old items visible while new suggests load.
     */
    private var isSuggestEmittingForFirstTime = true

    /**
     * Replaced by setSearchType; a request already sent stays on the manager that issued it.
     */
    private var searchManager: SearchManager = options.searchType.searchManager(DGis.context())

    private val _currentItems = MutableStateFlow<List<SearchOrSuggestUiItem>>(emptyList())
    private val _isResultsVisible = MutableStateFlow(false)
    private val _uiState = MutableStateFlow<SearchUiState>(SearchUiState.NoResults)

    /**
     * Each tap first writes UpdatedQueryFromSuggest so the view can put the item's text in the
     * field; the boolean is true only for incomplete-text handlers.
     */
    private val adapterItemCallback = object : AdapterItemCallback {
        override fun searchItemTappedCallback(item: SearchOrSuggestUiItem.SearchUiItem) {
            _uiState.value = SearchUiState.UpdatedQueryFromSuggest(
                item.title.toString(),
                false
            )
            searchViewCallbackManager.notifyCallbacks {
                it.directoryObjectChosen(item.directoryObject)
            }
        }

        // The three handler checks are independent ifs, so a handler reporting more than one kind
        // runs every matching branch in this order.
        override fun suggestItemTappedCallback(item: SearchOrSuggestUiItem.SuggestUiItem) {
            if (item.handler.isObjectHandler) {
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(item.title.toString(), false)
                searchViewCallbackManager.notifyCallbacks {
                    it.directoryObjectChosen(item.handler.asObjectHandler!!.item)
                }
            }
            if (item.handler.isPerformSearchHandler) {
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(item.title.toString(), false)
                // The suggest's own query is rebuilt with the current page size, area,
                // restrictions, sorting and allowed types before it runs.
                performSearch(item.handler.asPerformSearchHandler!!.searchQuery)
            }
            if (item.handler.isIncompleteTextHandler) {
                val currentText = queryFlow.value
                // Only the UI state changes here; no search starts and no callback is notified.
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(item.handler.asIncompleteTextHandler!!.queryText, true)
            }
        }
    }

    private val searchViewCallbackManager = CallbackManager<SearchViewCallback>()

    val uiState: StateFlow<SearchUiState> = _uiState

    init {
        // stateIn keeps the combine collected in viewModelScope; its lambda writes _uiState on
        // every change of either flow. Example: three items with visibility false give NoResults,
        // and setting visibility true then gives Success with those three items.
        viewModelScope.launch {
            // Results are shown only when there are items and the results panel is visible.
            combine(_currentItems, _isResultsVisible) { items, resultsVisible ->
                when {
                    items.isEmpty() -> { _uiState.value = SearchUiState.NoResults }
                    !resultsVisible -> { _uiState.value = SearchUiState.NoResults }
                    else -> { _uiState.value = SearchUiState.Success(items) }
                }
            }.stateIn(viewModelScope)
        }
        viewModelScope.launch {
            // Every new query first closes the previous suggest future, so only the latest request
            // is kept.
            queryFlow.collect { query ->
                suggestFuture?.close()
                if (query.isNotEmpty()) {
                    if (isSuggestEmittingForFirstTime) {
                        _uiState.value = SearchUiState.Loading
                        isSuggestEmittingForFirstTime = false
                    }

                    val builder = SuggestQueryBuilder.fromQueryText(query)
                        .setLimit(pageSizeFlow)
                        .setAreaOfInterest(areaOfInterestFlow)
                        .setSuggestorType(suggestorTypeFlow)
                        .setSpatialRestriction(spatialRestrictionsFlow)
                    // An empty list means no type filter, so the builder call is skipped.
                    if (allowedSuggestedTypesFlow.isNotEmpty()) {
                        builder.setAllowedResultTypes(allowedSuggestedTypesFlow)
                    }
                    val suggestQuery = builder.build()

                    suggestFuture = searchManager.suggest(suggestQuery)
                    // A failure clears the list, which the combine turns into NoResults.
                    suggestFuture?.onComplete(
                        { suggestResult ->
                            if (suggestResult.suggests.isEmpty()) {
                                _currentItems.value = listOf()
                            }
                            _currentItems.value = suggestResult.suggests.map { it.toSuggestUiItem() }
                        },
                        {
                            _currentItems.value = listOf()
                        }
                    )
                } else {
                    // An empty query clears the items, reports searchAborted and re-arms the
                    // one-time Loading state.
                    suggestFuture?.close()
                    _currentItems.value = listOf()
                    searchViewCallbackManager.notifyCallbacks { it.searchAborted() }
                    isSuggestEmittingForFirstTime = true
                }
            }
        }
    }

    public override fun onCleared() {
        viewModelScope.cancel()
    }

    /**
     * Visibility is set before the query so that items produced for this query pass the visibility
     * check in the combine.
     */
    fun setQuery(query: String) {
        _isResultsVisible.value = true
        queryFlow.value = query
    }

    fun performSearch() {
        // Uses the text as it stands in queryFlow, even if its suggest request is still pending.
        val builder = SearchQueryBuilder.fromQueryText(queryFlow.value)
            .setPageSize(pageSizeFlow)
            .setAreaOfInterest(areaOfInterestFlow)
            .setSpatialRestriction(spatialRestrictionsFlow)
            .setSortingType(sortingTypeFlow)
        if (allowedSearchResulTypes.isNotEmpty()) {
            builder.setAllowedResultTypes(allowedSearchResulTypes)
        }
        runSearch(builder.build())
    }

    private fun runSearch(searchQuery: SearchQuery) {
        // Both pending futures are closed first, so only this search's future remains held.
        suggestFuture?.close()
        searchFuture?.close()
        val searchFuture: Future<SearchResult> = searchManager.search(searchQuery)
        this.searchFuture = searchFuture
        searchFuture.onComplete(
            { searchResult ->
                val firstPage: Page? = searchResult.firstPage
                // Only the first page is shown; a missing page is reported as a successful search
                // with an empty list.
                if (firstPage != null) {
                    _currentItems.value = firstPage.items.map { it.toSearchUiItem() }
                    searchViewCallbackManager.notifyCallbacks {
                        it.searchCompletedSuccessfully(firstPage.items)
                    }
                } else {
                    _currentItems.value = listOf()
                    searchViewCallbackManager.notifyCallbacks {
                        it.searchCompletedSuccessfully(listOf())
                    }
                }
            },
            { exception ->
                _currentItems.value = listOf()
                searchViewCallbackManager.notifyCallbacks {
                    // Callbacks get the exception message, or an empty string when it has none.
                    it.searchCompletedWithException(exception.message ?: "")
                }
            }
        )
    }

    fun getAdapterItemCallback(): AdapterItemCallback {
        return this.adapterItemCallback
    }

    fun setSearchViewCallbacks(callbacks: List<SearchViewCallback>) {
        searchViewCallbackManager.setCallbacks(callbacks)
    }

    fun closeSearch() {
        searchViewCallbackManager.notifyCallbacks { it.searchClosed() }
        // Written directly, so the next change of items or visibility replaces it through the
        // combine.
        _uiState.value = SearchUiState.SearchClosed
    }

    private fun performSearch(searchQuery: SearchQuery) {
        val builder = SearchQueryBuilder.fromQuery(searchQuery)
            .setPageSize(pageSizeFlow)
            .setAreaOfInterest(areaOfInterestFlow)
            .setSpatialRestriction(spatialRestrictionsFlow)
            .setSortingType(sortingTypeFlow)
        if (allowedSearchResulTypes.isNotEmpty()) {
            builder.setAllowedResultTypes(allowedSearchResulTypes)
        }
        runSearch(builder.build())
    }

    override fun setPageSize(size: Int) {
        pageSizeFlow = size
    }

    override fun setSuggestorType(suggestorType: SuggestorType) {
        suggestorTypeFlow = suggestorType
    }

    override fun setAreaOfInterest(rect: GeoRect?) {
        areaOfInterestFlow = rect
    }

    override fun setSortingType(sortingType: SortingType) {
        sortingTypeFlow = sortingType
    }

    override fun setAllowedSuggestedTypes(allowedSuggestedTypes: List<SuggestedType>) {
        allowedSuggestedTypesFlow = allowedSuggestedTypes
    }

    override fun setAllowedSearchResultTypes(allowedSearchResultTypes: List<ObjectType>) {
        allowedSearchResulTypes = allowedSearchResultTypes
    }

    override fun setLocationProvider(provider: LocationService?) {
        locationSource = provider
    }

    override fun setSpatialRestrictions(spatialRestriction: List<GeoPoint>?) {
        spatialRestrictionsFlow = spatialRestriction
    }

    override fun setSearchType(type: SearchType) {
        searchManager = type.searchManager(DGis.context())
    }

    fun showSearchResults() {
        _isResultsVisible.value = true
    }

    fun hideSearchResults() {
        // _currentItems is kept, so showSearchResults brings the same items back without a new
        // request.
        suggestFuture?.close()
        searchFuture?.close()
        _isResultsVisible.value = false
    }

    /**
     * The whole title is bold; the distance is present only when both the user's last location and
     * the object's marker position are known.
     */
    private fun DirectoryObject.toSearchUiItem() = SearchOrSuggestUiItem.SearchUiItem(
        directoryObject = this,
        title = buildSpannedString {
            bold { append(title) }
        } as SpannedString,
        subtitle = buildSpannedString {
            append(subtitle)
        } as SpannedString,
        distance = locationSource?.lastLocation?.let { userLocation ->
            markerPosition?.point?.distance(GeoPoint(userLocation.latitude, userLocation.longitude))?.getFormattedKm()
        },
        id = id
    )

    /**
     * The object and distance are filled only for object handlers; the handler is passed on
     * unchanged so taps can dispatch on it.
     */
    internal fun Suggest.toSuggestUiItem(): SearchOrSuggestUiItem.SuggestUiItem {
        val lastLocation = locationSource?.lastLocation
        val item: DirectoryObject?
        val distance: String?
        // The object and its distance are given only for object suggests when the user location is known.
        if (handler.isObjectHandler && lastLocation != null) {
            distance = handler.asObjectHandler!!.item.markerPosition?.point
                ?.distance(GeoPoint(lastLocation.latitude, lastLocation.longitude))?.getFormattedKm()
            item = handler.asObjectHandler!!.item
        } else {
            item = null
            distance = null
        }
        return SearchOrSuggestUiItem.SuggestUiItem(
            item = item,
            title = boldMatchedSubstrings(title.text, title.matchedParts),
            subtitle = boldMatchedSubstrings(subtitle.text, subtitle.matchedParts),
            distance = distance,
            handler = handler
        )
    }

    // Matched parts are given as offsets and lengths in the UTF-8 bytes of the text.
    private fun boldMatchedSubstrings(
        originalText: String,
        matchedParts: List<MarkedUpTextSpan>
    ): SpannedString {
        // Offsets index the UTF-8 bytes, while spans index UTF-16 chars, so each offset is
        // converted by decoding the byte prefix and measuring its length.
        val bytes = originalText.toByteArray(Charsets.UTF_8)
        val spannableString = SpannableString.valueOf(originalText)
        matchedParts.forEach { item ->
            val matchedText = bytes.copyOfRange(
                item.offset.toInt(),
                item.offset.toInt() + item.length.toInt()
            ).decodeToString()
            // Example: in "Café bar", offset 6 length 3 covers "bar"; the 6-byte prefix "Café "
            // decodes to 5 chars because é takes two bytes, so the span runs from 5 to 8.
            val startIndex = bytes.copyOfRange(0, item.offset.toInt()).decodeToString().length
            val endIndex = startIndex + matchedText.length
            // INCLUSIVE_EXCLUSIVE matters only if the text is edited, and the copy returned below
            // is immutable.
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return SpannedString(spannableString)
    }

    /**
     * Passes the stored options to every model it creates, whatever class is requested; the cast
     * is unchecked.
     */
    class Factory(
        private val options: SearchOptions
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(options) as T
        }
    }
}
