/*
 * A LinearLayout that hosts a search input, a results list and a loading indicator, and drives
 * them from a SearchViewModel taken from the view tree once the view is attached. Calls made
 * before the model exists (callback changes, configureSearchEngine, hideResults) run as coroutines
 * in supportScope that suspend on deferredViewModel until initViewModel completes it. On attach
 * the RecyclerView is set up once, and uiState is collected while the lifecycle is at least
 * STARTED, switching list and indicator visibility per state. On detach the model's callbacks are
 * cleared and both the collection job and supportScope are cancelled; the next attach creates a
 * new scope.
 */
package ru.alneria.sdk.directory

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.alneria.sdk.R
import ru.alneria.sdk.databinding.DgisSearchAndSuggestLayoutBinding
import ru.alneria.sdk.ui.dp

/**
 * All three constructors inflate the same binding and cache its views; they differ only in where
 * initOptions comes from: defaults, XML attributes or the caller.
 */
class SearchLayout : LinearLayout {
    private val initOptions: SearchOptions

    /**
     * Completed in initViewModel; until then every coroutine awaiting it stays suspended, so calls
     * made before attach take effect once the model exists.
     */
    private val deferredViewModel = CompletableDeferred<SearchViewModel>()

    /**
     * Nulled on detach, so the ?.launch calls made while detached are dropped rather than queued.
     * It is recreated in onAttachedToWindow. SupervisorJob keeps one failing launch from
     * cancelling the others.
     */
    private var supportScope: CoroutineScope? = CoroutineScope(SupervisorJob())

    /**
     * Guards the one-time RecyclerView setup and adapter callback registration across
     * detach/attach cycles. initViewModel reads it before onAttachedToWindow sets it, so the
     * callback is registered on the first attach only.
     */
    private var isRecyclerViewSetUp = false
    private var uiStateJob: Job? = null

    private lateinit var lifecycleScope: LifecycleCoroutineScope
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var viewModel: SearchViewModel

    /**
     * Local copy of the callbacks; after each change the whole list is sent to the model, not just
     * the delta.
     */
    private val searchViewCallbacks = mutableListOf<SearchViewCallback>()

    private val binding: DgisSearchAndSuggestLayoutBinding

    private val searchInputView: SearchInputView
    private val recyclerView: RecyclerView
    private val searchAndSuggestRVAdapter = SearchAndSuggestsAdapter()
    private val loadingIndicator: CircularProgressIndicator

    constructor(context: Context) : super(context) {
        val layoutInflater = LayoutInflater.from(contextWrapper(context))
        binding = DgisSearchAndSuggestLayoutBinding.inflate(layoutInflater, this, true)

        searchInputView = binding.dgisSearchInputView
        recyclerView = binding.dgisSearchResultsView
        loadingIndicator = binding.dgisSearchLoadingIndicator

        initOptions = SearchOptions()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val layoutInflater = LayoutInflater.from(contextWrapper(context))
        binding = DgisSearchAndSuggestLayoutBinding.inflate(layoutInflater, this, true)

        searchInputView = binding.dgisSearchInputView
        recyclerView = binding.dgisSearchResultsView
        loadingIndicator = binding.dgisSearchLoadingIndicator

        initOptions = SearchOptions.fromAttributes(context, attrs)
    }

    constructor(context: Context, options: SearchOptions) : super(context) {
        val layoutInflater = LayoutInflater.from(contextWrapper(context))
        binding = DgisSearchAndSuggestLayoutBinding.inflate(layoutInflater, this, true)

        searchInputView = binding.dgisSearchInputView
        recyclerView = binding.dgisSearchResultsView
        loadingIndicator = binding.dgisSearchLoadingIndicator

        initOptions = options
    }

    private fun clearSearchViewCallbacksInVM() {
        supportScope?.launch {
            deferredViewModel.await().let {
                it.setSearchViewCallbacks(emptyList())
            }
        }
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun initViewModel() {
        val factory = SearchViewModel.Factory(initOptions)
        // Requires the view to be attached under a ViewModelStoreOwner; the !! throws otherwise.
        val viewModelStoreOwner = findViewTreeViewModelStoreOwner()!!
        viewModel = ViewModelProvider(viewModelStoreOwner, factory)[SearchViewModel::class.java].also {
            deferredViewModel.complete(it)
        }
        searchInputView.setViewModel(viewModel)

        // Runs before the flag is set in onAttachedToWindow, so this is true only on the first
        // attach.
        if (!isRecyclerViewSetUp) searchAndSuggestRVAdapter.addAdapterItemCallback(viewModel.adapterItemCallback)
    }

    private fun setSearchViewCallbacksInVM() {
        supportScope?.launch {
            deferredViewModel.await().let {
                it.setSearchViewCallbacks(searchViewCallbacks)
            }
        }
    }

    /**
     * Adding A and then B launches two coroutines, each of which sends the full list to the model
     * once it is ready.
     */
    fun addSearchViewCallback(callback: SearchViewCallback) {
        searchViewCallbacks.add(callback)
        setSearchViewCallbacksInVM()
    }

    fun clearSearchViewCallbacks() {
        searchViewCallbacks.clear()
        clearSearchViewCallbacksInVM()
    }

    /**
     * The model is cast to SearchViewConfigurator, and the cast throws if it does not implement
     * that type. With no dispatcher in supportScope, the block runs on Dispatchers.Default, after
     * the model is ready.
     */
    fun configureSearchEngine(block: SearchViewConfigurator.() -> Unit) {
        supportScope?.launch {
            (deferredViewModel.await() as SearchViewConfigurator).block()
        }
    }

    /**
     * The keyboard and focus are cleared at once, while hiding the results waits for the model.
     */
    fun hideResults() {
        hideKeyboard()
        supportScope?.launch {
            deferredViewModel.await().hideSearchResults()
        }
        binding.dgisSearchInputView.clearFocus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the scope cancelled by a previous detach, so the later ?.launch calls run
        // again.
        if (supportScope == null) {
            supportScope = CoroutineScope(SupervisorJob())
        }
        // Requires a LifecycleOwner in the view tree; the !! throws without one.
        lifecycleOwner = findViewTreeLifecycleOwner()!!
        lifecycleScope = lifecycleOwner.lifecycleScope
        initViewModel()
        binding.dgisSearchCloseButton.setOnClickListener { viewModel.closeSearch() }

        if (!isRecyclerViewSetUp) with(recyclerView) {
            isRecyclerViewSetUp = true
            val divider = MaterialDividerItemDecoration(context, MaterialDividerItemDecoration.VERTICAL)
            val typedValue = TypedValue()
            // The divider takes its color from the theme attribute. typedValue.data holds the
            // color when the attribute resolves to a color value.
            context.theme.resolveAttribute(R.attr.dgis_searchPrimaryBackgroundColor, typedValue, true)
            divider.dividerColor = typedValue.data
            divider.dividerInsetStart = context.dp(56)
            divider.isLastItemDecorated = false
            divider.dividerThickness = context.dp(1)
            addItemDecoration(divider)
            adapter = searchAndSuggestRVAdapter
            layoutManager = LinearLayoutManager(context)
            // Dismisses the keyboard as soon as the user starts dragging the list.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hideKeyboard()
                    }
                }
            })
        }

        uiStateJob = lifecycleScope.launch {
            val lifecycle = lifecycleOwner.lifecycle
            // The cast throws if the owner's lifecycle is not a LifecycleRegistry. The check
            // avoids starting collection for a lifecycle that is already destroyed.
            if ((lifecycle as LifecycleRegistry).currentState != Lifecycle.State.DESTROYED) {
                // Collection stops below STARTED and restarts on the next start; uiStateJob
                // cancels the whole loop on detach.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.uiState.collect { uiState ->
                        when (uiState) {
                            is SearchUiState.Success -> searchAndSuggestRVAdapter.submitList(uiState.value) {
                                recyclerView.visibility = View.VISIBLE
                                loadingIndicator.visibility = View.GONE
                            }
                            SearchUiState.Loading -> {
                                recyclerView.visibility = View.GONE
                                loadingIndicator.visibility = View.VISIBLE
                            }
                            SearchUiState.NoResults -> {
                                loadingIndicator.visibility = View.GONE
                                recyclerView.visibility = View.GONE
                            }
                            is SearchUiState.UpdatedQueryFromSuggest -> {
                                recyclerView.visibility = View.VISIBLE
                                // Both the list and the indicator are left visible while the query
                                // text is replaced.
                                loadingIndicator.visibility = View.VISIBLE
                                searchInputView.updateQueryTextFromSuggest(uiState.text, uiState.shouldUpdateQuery)
                            }
                            SearchUiState.SearchClosed -> {
                                // Removes the inflated content from this layout, while the layout
                                // itself stays in its parent.
                                removeView(binding.root)
                            }
                        }
                    }
                }
            }
        }

        // Pushes callbacks that were added before attach, now that a scope and the model exist.
        setSearchViewCallbacksInVM()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Called directly because viewModel is set by now; a launch in supportScope would be
        // cancelled on the next line.
        viewModel.setSearchViewCallbacks(emptyList())
        uiStateJob?.cancel()
        // The scope is cancelled and nulled, so coroutines still awaiting the model are cancelled
        // as well.
        supportScope?.cancel()
        supportScope = null
    }

    /**
     * MutableList.remove drops only the first matching entry, so a callback added twice stays
     * registered once.
     */
    fun removeSearchViewCallback(callback: SearchViewCallback) {
        searchViewCallbacks.remove(callback)
        setSearchViewCallbacksInVM()
    }

    /**
     * Forwards straight to the input view; it does not wait for the model.
     */
    fun setupSpeechRecognition(speechRecognizer: SpeechRecognizer) {
        binding.dgisSearchInputView.setupSpeechRecognition(speechRecognizer)
    }
}
