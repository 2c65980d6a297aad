/*
 * Shows the balance history of the personal account screen as a list driven by a Moxy presenter,
 * implementing the view callbacks that toggle the progress bar, the list, the message box and a
 * trailing loader. The first load starts from onUpdated, which onResume reaches only when the
 * parent fragment reports this page as current, and wasStarted lets it run once per presenter.
 * Scrolling near the end asks the presenter for more. The message box action either opens the
 * parent's refill dialog or reloads. Views are reached through the nullable binding, so
 * binding-based calls do nothing once the view is destroyed.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsBalanceHistoryPresenter
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsPersonalAccountPresenter
import ru.seltetia.cydera.ui.activities.PaymentSettingsActivity
import unnamed.AddressFormatter
import unnamed.BalanceEntry
import unnamed.BalanceHistoryAdapter
import unnamed.BalanceHistoryView
import unnamed.BaseFragment
import unnamed.FamilyFragmentBinding

class PaymentSettingsBalanceHistoryFragment : BaseFragment(), BalanceHistoryView,
    PaymentSettingsActivity.Callback {
    /**
     * Set in onCreateView and cleared in onDestroyView; the view methods that touch it use safe
     * calls, so they are ignored while no view exists.
     */
    var binding: FamilyFragmentBinding? = null

    @InjectPresenter
    lateinit var presenter: PaymentSettingsBalanceHistoryPresenter
    /**
     * Created in onViewCreated and null before then, so showEntries and the loader methods are
     * skipped until the view is set up.
     */
    var adapter: BalanceHistoryAdapter? = null
    override fun onUpdated() {
        // onUpdated can arrive before Moxy injects the presenter; without this check, reading the
        // lateinit property would throw.
        if (::presenter.isInitialized) {
            val p = presenter
            // wasStarted lives in the presenter, so the initial load runs once per presenter even
            // if the fragment is resumed again; skipNextReload is already true when
            // loadHistory(true) runs.
            if (!p.wasStarted) {
                p.wasStarted = true
                p.skipNextReload = true
                p.loadHistory(true)
            }
        }
    }

    override fun showProgress() {
        binding?.progress?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding?.progress?.visibility = View.GONE
    }

    override fun showList() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun showEntries(data: ArrayList<BalanceEntry>) {
        // Copying the mutable property to a local lets Kotlin smart-cast it to non-null.
        val adapter = adapter
        if (adapter != null) {
            adapter.items.apply {
                // The rows are rebuilt, not appended: 3 entries give 4 rows, so each entry sits
                // one position after its index in data.
                clear()
                // leading row that carries no entry
                add(BalanceHistoryAdapter.Row(null))
                addAll(data.map { BalanceHistoryAdapter.Row(it) })
            }
            adapter.refresh()
        }
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun showEmptyState() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    override fun showLoadingMore() {
        // These loader methods go through the adapter rather than the binding, setting its flag
        // and then redrawing.
        adapter?.showLoader = true
        adapter?.refresh()
    }

    override fun hideLoadingMore() {
        adapter?.showLoader = false
        adapter?.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FamilyFragmentBinding.inflate(inflater, container)
        // The !! cannot fail because binding was assigned on the line before.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Only the page that its parent reports as current starts loading on resume; under any
        // other parent nothing loads here.
        if (parentFragment is PaymentSettingsPersonalAccountFragment && (parentFragment as PaymentSettingsPersonalAccountFragment).isFragmentCurrent(
                this
            )
        ) {
            onUpdated()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = BalanceHistoryAdapter(view.context)
        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter
        // Runs only when the scroll state changes, not on every scrolled pixel.
        binding?.recyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val itemCount = adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    val linearLayoutManager =
                        binding?.recyclerView?.layoutManager as? LinearLayoutManager
                    val lastCompletelyVisibleItemPosition =
                        linearLayoutManager?.findLastVisibleItemPosition() ?: 0
                    // request the next page once the list is scrolled close to its end
                    if (lastCompletelyVisibleItemPosition > itemCount - 2 && !presenter.loading) {
                        presenter.loadHistory(false)
                    }
                }
            }

        })
        binding?.messageBox?.setupState(
            "STATE_EMPTY",
            getString(R.string.payment_settings_personal_account_empty_history),
            if (AddressFormatter.settings.isEnabled) getString(R.string.billing_refill) else null,
            R.drawable.ic_gift_card_grey,
            4
        )
        binding?.messageBox?.setActionClickListener {
            // The same button means refill in the empty state and retry in any other state, such
            // as the connection error state.
            if (binding?.messageBox?.current_state == "STATE_EMPTY") {
                if (parentFragment is PaymentSettingsPersonalAccountFragment) {
                    val parentPresenter: PaymentSettingsPersonalAccountPresenter =
                        (parentFragment as PaymentSettingsPersonalAccountFragment).requirePresenter()

                    // The currency comes from the parent's presenter, so the refill dialog opens
                    // for the currency selected there.
                    val selectedCurrencyId = parentPresenter.selectedCurrencyId
                    parentPresenter.viewState.openRefillDialog(selectedCurrencyId)
                }
            } else {
                presenter.loadHistory(true)
            }
        }
    }
}
