/*
 * Shows a tabbed list of addresses and hands the one the user taps to the host activity. onCreate
 * reads the arguments, sets up the presenter and builds the tab list. onCreateView inflates the
 * layout, adds one TabLayout tab for each list entry, tags each tab with its FastAddressTab, and
 * forwards tab selection to the presenter. The presenter answers through the FastAddressesView
 * methods. Those methods reach views only through the nullable binding, so calls that arrive while
 * no view exists have no effect, except showItems, which always updates the adapter. The presenter
 * is used right after super.onCreate, so it must already be injected by then.
 */
package ru.seltetia.cydera.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter
import unnamed.AddressCategory
import unnamed.AddressEntity
import unnamed.AddressKind
import unnamed.BaseFragment
import unnamed.CategoryTab
import unnamed.FastAddressTab
import unnamed.FastAddressesListener
import unnamed.FastAddressesView
import unnamed.FavoriteTab
import unnamed.HistoryTab
import unnamed.SwitchingTextWatcher
import unnamed.getStatusText
import unnamed.getTitle
import unnamed.trackFragment

/**
 * The fast-address panel of FindAddressManuallyActivity: tabs (favourites, history, place
 * categories) over the list of their addresses, with a query field that filters them. A tapped
 * address goes to the host activity (FastAddressesListener).
 */
class FastAddressesFragment : BaseFragment(), FastAddressesView {
    /**
     * Moxy injects this through FastAddressesFragment$$PresentersBinder, which finds the field by
     * the name "presenter".
     */
    @InjectPresenter
    lateinit var presenter: FastAddressesPresenter

    /** Non-null only between onCreateView and onDestroyView. */
    var binding: Binding? = null

    /** The zone the screen searches in (ARG_SELECTED_DB_ZONE), or null. */
    var dbZoneId: String? = null

    /**
     * A tab's index here is also its TabLayout position, because onCreateView adds the tabs in
     * this order. selectTab relies on that when it maps a tab to a position with indexOf.
     */
    private var tabs: List<FastAddressTab> = emptyList()
    /**
     * The adapter is created with the fragment rather than the view, so its items survive
     * onDestroyView. showItems can replace them even while no view exists.
     */
    private val adapter = Adapter()

    /**
     * Each property is declared non-null, so an id missing from fragment_fast_addresses makes
     * Binding construction throw instead of leaving a null view.
     */
    class Binding(val root: View) {
        val containerLayout: ConstraintLayout = root.findViewById(R.id.fastAddressesContainerLayout)
        val tabLayout: TabLayout = root.findViewById(R.id.fastAddressesTabs)
        val queryLayout: TextInputLayout = root.findViewById(R.id.fastAddressesQueryLayout)
        val queryInput: TextInputEditText = root.findViewById(R.id.fastAddressesQueryInput)
        val addressList: RecyclerView = root.findViewById(R.id.fastAddressesList)
        val loadingView: ProgressBar = root.findViewById(R.id.fastAddressesLoading)
        val emptyView: TextView = root.findViewById(R.id.fastAddressesEmpty)
    }

    /**
     * Reading the lateinit presenter before Moxy sets it throws
     * UninitializedPropertyAccessException. This check lets callers avoid that.
     */
    fun isPresenterReady(): Boolean = ::presenter.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Missing arguments and a missing key both count as false, so the favourites tab is shown.
        val hideFavorites = args?.getBoolean("ARG_HIDE_FAVORITE_ADDRESSES_TAB_BOOL", false) ?: false
        // Without the favourites tab the panel opens on the history.
        presenter.showAlternateTab = hideFavorites
        // This is null when the fragment was created without this argument.
        presenter.addressJob = args?.getParcelable<AddressKind>("arg_address_kind")
        dbZoneId = args?.getString("ARG_SELECTED_DB_ZONE")
        // When hideFavorites is true the list starts [HistoryTab, …]; otherwise it starts
        // [FavoriteTab, HistoryTab, …]. One CategoryTab follows for each AddressCategory value, in
        // declaration order.
        tabs = (if (hideFavorites) listOf<FastAddressTab>(HistoryTab) else listOf(FavoriteTab, HistoryTab)) +
            AddressCategory.values().map { CategoryTab(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        val view = inflater.inflate(R.layout.fragment_fast_addresses, container, false)
        val binding = Binding(view)
        this.binding = binding
        binding.addressList.layoutManager = LinearLayoutManager(view.context)
        binding.addressList.adapter = adapter
        // Passing false adds each tab unselected. The tag carries the FastAddressTab that the
        // listener casts back.
        for (tab in tabs) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(tabLabel(tab)).setTag(tab), false)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast holds because every tab was tagged in the loop above.
                val item = tab.tag as FastAddressTab
                // A tab the presenter already shows is not loaded again.
                if (presenter.currentTab != item) {
                    presenter.currentTab = item
                    presenter.loadTab(item)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // A second tap on the current tab does nothing, so it never triggers a reload.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        binding.queryInput.addTextChangedListener(SwitchingTextWatcher(this, 0))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the binding gone, every view callback does nothing until the next onCreateView, and
        // the fragment no longer holds the old view tree.
        binding = null
    }

    private fun tabLabel(tab: FastAddressTab): String = when (tab) {
        FavoriteTab -> getString(R.string.tab_favorites)
        HistoryTab -> getString(R.string.tab_history)
        is CategoryTab -> tab.category.name.lowercase().replaceFirstChar { it.uppercase() }.replace('_', ' ')
    }

    override fun showTab(tab: FastAddressTab) {
        selectTab(tab)
    }

    override fun selectTab(tab: FastAddressTab) {
        val tabLayout = binding?.tabLayout ?: return
        // indexOf compares with equals, and a tab not in the list (-1) is ignored. Selecting a tab
        // fires onTabSelected, which loads it only if the presenter's currentTab differs.
        val index = tabs.indexOf(tab)
        if (index >= 0 && tabLayout.selectedTabPosition != index) {
            tabLayout.getTabAt(index)?.select()
        }
    }

    override fun showLoading() {
        binding?.loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.loadingView?.visibility = View.GONE
    }

    override fun showContent() {
        binding?.addressList?.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding?.addressList?.visibility = View.GONE
    }

    override fun showItemsList() {
        binding?.addressList?.visibility = View.VISIBLE
    }

    override fun showItems(tab: FastAddressTab, addresses: List<AddressEntity>?) {
        // A null list is shown as an empty one.
        adapter.items = addresses ?: emptyList()
        // Without a diff, every visible row is rebound.
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState(query: String?) {
        binding?.emptyView?.let {
            // With query "abc" the text is the not_found string followed by ": abc". With a null
            // or empty query it is the not_found string alone.
            it.text = if (query.isNullOrEmpty()) getString(R.string.not_found) else "${getString(R.string.not_found)}: $query"
            it.visibility = View.VISIBLE
        }
    }

    override fun hideEmptyState() {
        binding?.emptyView?.visibility = View.GONE
    }

    /**
     * The error shares emptyView with the empty state, so hideEmptyState and hideMessage also hide
     * it.
     */
    override fun showError() {
        binding?.emptyView?.let {
            it.setText(R.string.connection_error_message)
            it.visibility = View.VISIBLE
        }
    }

    override fun hideMessage() {
        binding?.emptyView?.visibility = View.GONE
    }

    override fun showNotFoundMessage(message: String) {
        binding?.emptyView?.let {
            it.text = message
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Each row uses the platform two-line list item: text1 gets getStatusText and text2 gets
     * getTitle.
     */
    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<AddressEntity> = emptyList()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            // An anonymous holder is enough because onBindViewHolder looks up its views by id on
            // every bind.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val address = items[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = address.getStatusText()
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = address.getTitle()
            // The listener is replaced on each bind, so a recycled row reports its current
            // address. If the host activity is not a FastAddressesListener, the tap does nothing.
            holder.itemView.setOnClickListener {
                (activity as? FastAddressesListener)?.onFastAddressSelected(address)
            }
        }
    }
}
