/*
 * Shows the balance operation history in a RecyclerView, with a progress view and a message box
 * for empty and error states. Moxy injects a PaymentSettingsBalanceHistoryPresenter that drives
 * these BalanceHistoryView methods. Loading starts when the fragment resumes, but only if the
 * parent PaymentSettingsPersonalAccountFragment reports it as its current page. It can also start
 * from the empty-state button. The binding exists only between onCreateView and onDestroyView, so
 * every view call uses safe calls and does nothing when there is no view.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox
import unnamed.BalanceEntry
import unnamed.BalanceOperationItem
import unnamed.CitySettingsManager
import unnamed.BalanceHistoryView
import unnamed.BaseFragment
import unnamed.ComponentHolder
import unnamed.FavoriteViewState
import unnamed.GatewayInfo
import unnamed.PaymentCacheManager
import unnamed.ProgressView
import unnamed.RecyclerScrollListener
import unnamed.RouteEditAdapter
import unnamed.trackFragment

/**
 * Этот фрагмент нужен для отображения (постраничного) списка транзакций
 */
class PaymentSettingsBalanceHistoryFragment : BaseFragment(), BalanceHistoryView, ProgressView {

    /**
     * Filled by Moxy through the generated presenters binder. It may not be set yet when
     * refreshHistory is called, which is why that method checks it.
     */
    @InjectPresenter
    lateinit var presenter: PaymentSettingsBalanceHistoryPresenter

    lateinit var personalAccountInteractor: PaymentCacheManager
    lateinit var paymentSettingsUtils: GatewayInfo

    var binding: FavoriteViewState? = null

    var balanceAdapter: RouteEditAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appGraph = ComponentHolder.getAppComponent()
        personalAccountInteractor = appGraph.personalAccountInteractorProvider.get() as PaymentCacheManager
        // GatewayInfo wraps the city settings manager and decides below whether the empty state
        // gets an action button.
        paymentSettingsUtils = GatewayInfo(appGraph.citySettingsInteractorProvider.get() as CitySettingsManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackFragment()
        return FavoriteViewState.inflate(inflater, container).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means later presenter callbacks find no view and do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Когда фрагмент показывается, делаем запрос
        (parentFragment as? PaymentSettingsPersonalAccountFragment)?.also { fragment ->
            if (fragment.isCurrentPage(this)) {
                refreshHistory()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        balanceAdapter = RouteEditAdapter(view.context, personalAccountInteractor)

        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = balanceAdapter
        binding?.recyclerView?.setOnScrollListener(RecyclerScrollListener(this, 3))

        // Registers the empty state under the key that showEmptyState uses. When
        // GatewayInfo.isAvailable is false, the button title is null.
        binding?.messageBox?.let { infoBox ->
            infoBox.addState(
                iconResId = R.drawable.ic_clear_history,
                state = "STATE_EMPTY",
                title = getString(R.string.balance_history_empty),
                buttonTitle = if (GatewayInfo.isAvailable(paymentSettingsUtils)) getString(R.string.balance_history_empty_action) else null,
            )
        }

        // The button restarts from page 1 directly. Unlike refreshHistory, it skips the check on
        // presenter.loading.
        binding?.messageBox?.onActionClickListener = {
            presenter.refreshing = true
            presenter.loadHistory(true)
        }
    }

    override fun showLoading() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun clearState() {
    }

    /**
     * The adapter list is rebuilt from scratch because the presenter always passes its full
     * accumulated list. A null header item comes first, so 5 entries give 6 rows.
     */
    override fun showBalanceHistory(data: ArrayList<BalanceEntry>) {
        val adapter = balanceAdapter ?: return
        val list = adapter.items

        list.clear()
        list.add(BalanceOperationItem(null)) // Заголовок
        val newData = data.map { BalanceOperationItem(it) }
        list.addAll(newData)
        adapter.notifyDataSetChanged()
    }

    /**
     * Marks the list footer for the next page load and redraws the whole list.
     */
    override fun showLoadingMore() {
        balanceAdapter?.showFooter = true
        balanceAdapter?.notifyDataSetChanged()
    }

    /**
     * Only clears the footer flag and does not call notify.
     */
    override fun stopPaging() {
        balanceAdapter?.showFooter = false
    }

    override fun showContent() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun hideLoading() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun showEmptyState() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    /**
     * Sets loading and refreshing before the call. A second resume while loading is still true
     * starts no new request.
     */
    override fun refreshHistory() {
        if (::presenter.isInitialized) {
            if (!presenter.loading) {
                presenter.loading = true
                presenter.refreshing = true
                presenter.loadHistory(true)
            }
        }
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }
}
