/*
 * Shows a page of business payment cards inside the payment settings activity and carries out the
 * display commands its Moxy presenter sends through BusinessView, such as progress, the card list,
 * the empty state and connection errors. Taps on the fixed rows start the add-card or
 * become-business screens, and the per-card menu offers edit and delete. Adding and editing both
 * return through onActivityResult with one request code, which triggers a reload. Cards load once,
 * from onUpdated, and every view access goes through the nullable binding, so presenter calls that
 * arrive after onDestroyView have no effect.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.common.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsBusinessPresenter
import ru.seltetia.cydera.ui.activities.AddBusinessCardActivity
import ru.seltetia.cydera.ui.activities.PaymentSettingsActivity
import ru.seltetia.cydera.ui.activities.RequestBecomeBusinessActivity

import unnamed.BaseFragment
import unnamed.BusinessBinding
import unnamed.BusinessCardAdapter
import unnamed.BusinessMenuListener
import unnamed.BusinessView
import unnamed.ActionMenu
import unnamed.ActionMenu2
import unnamed.AppAlertDialog
import unnamed.DialogFactory
import unnamed.PaymentCard
import unnamed.PaymentSettingsHost
import unnamed.ViewFinder

class PaymentSettingsBusinessFragment : BaseFragment(), BusinessView, PaymentSettingsActivity.Callback {
    @InjectPresenter
    lateinit var presenter: PaymentSettingsBusinessPresenter

    /**
     * Set in onCreateView and cleared in onDestroyView; it is non-null only while the view exists.
     */
    var binding: BusinessBinding? = null

    var adapter: BusinessCardAdapter? = null

    var popupMenu: ActionMenu2? = null

    /**
     * Set just before the popup menu is shown, so it holds the row whose menu was opened.
     */
    var clickedPosition = 0

    /**
     * Built once on first use and then reused, unlike confirmDialog, which is rebuilt on every
     * delete confirmation.
     */
    var cardDialog: AppAlertDialog? = null

    var confirmDialog: AppAlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_payment_settings_business, container, false)
        // Id of the first required view that is missing, reported in the exception below
        var missingId = 2131297251
        // Each lookup runs only if the one before it succeeded, and missingId is updated before
        // each lookup. For example, if the message box is found but the progress view is not, the
        // exception reports 2131297299.
        val messageBox = ViewFinder.findChildViewById(root, 2131297251) as MMessageBox?
        if (messageBox != null) {
            missingId = 2131297299
            val progressView = ViewFinder.findChildViewById(root, 2131297299) as CircularProgressView?
            if (progressView != null) {
                missingId = 2131297333
                val recyclerView = ViewFinder.findChildViewById(root, 2131297333) as RecyclerView?
                if (recyclerView != null) {
                    // The layout's root is assumed to be a ConstraintLayout; any other root type
                    // fails this cast.
                    val layout = root as ConstraintLayout
                    binding = BusinessBinding(layout, messageBox, progressView, recyclerView)
                    return layout
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Both dialogs are dismissed here so neither stays on screen after the view is gone.
        cardDialog?.dismiss()
        confirmDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Only the visible page reloads on resume. If the host is not a PaymentSettingsActivity,
        // the safe cast yields null and the comparison with true fails.
        if (((activity as? PaymentSettingsActivity))?.isCurrentPageFragment(this) == true) {
            onUpdated()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.messageBox?.set_dismiss_automatically(false)
        // What the action button does depends on the current state: the empty state opens
        // add-card, a connection error retries the load, and any other state does nothing.
        binding?.messageBox?.on_action_click_listener = {
            when (binding?.messageBox?.current_state) {
                "STATE_EMPTY" -> {
                    // The command goes through the presenter's view state rather than straight to
                    // this fragment.
                    presenter.viewState.openAddCard()
                }
                "STATE_CONNECTION_ERROR" -> {
                    presenter.loadBusinessCards()
                }
            }
        }

        adapter = BusinessCardAdapter(view.context,
                { v ->
                    val position = if (binding?.recyclerView == null) -1 else RecyclerView.J(v)
                    // Without a RecyclerView the position is -1, so the click is ignored. Per the
                    // adapter's value at that position, 0 opens add-card and 1 opens
                    // become-business.
                    if (position >= 0) {
                        when (adapter?.h(position)) {
                            0 -> {
                                presenter.viewState.openAddCard()
                            }
                            1 -> {
                                presenter.viewState.openBecomeBusiness()
                            }
                        }
                    }

                }, { anchor, parent ->
            val position = if (binding?.recyclerView == null) -1 else RecyclerView.J(parent)
            if (position >= 0) {
                clickedPosition = position

                // The menu is built once and reused. If no activity is attached it stays null, and
                // the show call below does nothing.
                if (popupMenu == null) {
                    activity?.let { activity ->
                        val menu = ActionMenu2(activity, BusinessMenuListener(this@PaymentSettingsBusinessFragment))
                        popupMenu = menu
                        // Item ids 0 and 1 are the ids given to the edit and delete entries.
                        val editItem = ActionMenu.ActionMenuItem(0)
                        editItem.setTitle(activity, R.string.menu_edit)
                        val deleteItem = ActionMenu.ActionMenuItem(1)
                        deleteItem.setTitle(activity, R.string.btn_delete)
                        menu.setItems(listOf(editItem, deleteItem))
                    }
                }

                popupMenu?.show(anchor, false)
            }
        })

        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter
    }

    override fun showTitle() {
        ((activity as? PaymentSettingsHost))?.setToolbarTitle(R.string.title_business_12)
    }

    override fun showCards(cards: List<PaymentCard>) {
        binding?.recyclerView?.visibility = View.VISIBLE

        // The list is rebuilt from scratch each time. An empty input leaves no rows at all, not
        // even the fixed ones. Otherwise three fixed rows come first, then one row per card, so
        // two cards give five items.
        adapter?.let { adapter ->
            adapter.items.clear()

            if (cards.isNotEmpty()) {
                adapter.items.add(BusinessCardAdapter.Item(0, null))
                adapter.items.add(BusinessCardAdapter.Item(1, null))
                adapter.items.add(BusinessCardAdapter.Item(3, null))
                cards.forEach { card ->
                    adapter.items.add(BusinessCardAdapter.Item(2, card))
                }
            }

            adapter.i()
        }
    }

    override fun hideCards() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun showEmptyState() {
        binding?.messageBox?.show_state("STATE_EMPTY")
    }

    override fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun goBack() {
        (activity as? PaymentSettingsHost)?.goBack()
    }

    override fun resetMessage() {
        binding?.messageBox?.reset()
    }

    override fun showConnectionError() {
        binding?.messageBox?.show_state("STATE_CONNECTION_ERROR")
    }

    override fun openBecomeBusiness() {
        startActivity(Intent(context, RequestBecomeBusinessActivity::class.java))
    }

    override fun openAddCard() {
        // Uses the same request code as openEditCard, so a successful add or edit both lead to a
        // reload.
        startActivityForResult(Intent(context, AddBusinessCardActivity::class.java), REQUEST_ADD_BUSINESS_CARD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK reloads, so a cancelled add or edit leaves the list as it is.
        if (requestCode == REQUEST_ADD_BUSINESS_CARD && resultCode == Activity.RESULT_OK) {
            presenter.loadBusinessCards()
        }
    }

    override fun showDeleteConfirm(cardName: String, last: Boolean) {
        context?.let { context ->
            val builder = AppAlertDialog(context).AlertDialogBuilder()
            builder.setTitle(R.string.warn)
            // When last is true, a second line is added warning that business autopayment will be
            // turned off.
            builder.setMessage(getString(R.string.confirm_delete_format, cardName) + (if (last) "\n" + getString(R.string.autopayment_for_business_will_disable) else ""))
            builder.setNegativeButton(R.string.cancel, null)
            // deleteCard takes no card argument, so the presenter must already know which card is
            // being deleted.
            builder.setPositiveButton(R.string.btn_delete) { presenter.deleteCard() }
            confirmDialog = builder.create()
        }

        confirmDialog?.show()
    }

    override fun showErrorDialog(cardId: String) {
        // The dialog's only action calls deleteCard again.
        if (cardDialog == null) {
            context?.let { context ->
                cardDialog = DialogFactory.create(context) {
                    presenter.deleteCard()
                }
            }
        }

        cardDialog?.show()
    }

    override fun openEditCard(card: PaymentCard) {
        startActivityForResult(Intent(context, AddBusinessCardActivity::class.java)
                .putExtra("EXTRA_CARD", card)
                .putExtra("EXTRA_TYPE", 102),
                REQUEST_ADD_BUSINESS_CARD)
    }

    override fun onCardDeleted(cardId: String) {
        var position: Int? = null

        adapter?.let { adapter ->
            if (adapter.items.isNotEmpty()) {
                val size = adapter.items.size
                // This is a linear scan. Fixed rows have no card, so their id is null and can
                // never equal the non-null cardId. If several rows match, the last one wins. If
                // none match, the list is left unchanged.
                for (i in 0 until size) {
                    val current = adapter.items.getOrNull(i)
                    val currentCard: PaymentCard? = current?.card

                    if (currentCard?.id == cardId) {
                        position = i
                    }
                }

                position?.let { position ->
                    if (adapter.items.size > 1) {
                        adapter.items.removeAt(position)
                        adapter.k(position)
                    } else {
                        adapter.items.clear()
                        adapter.i()
                    }
                }
            }
        }
    }

    // Loads the cards only the first time the page is shown
    override fun onUpdated() {
        // This guard lets the method be called before the presenter is injected; in that case it
        // does nothing. The flag is set before loading starts, so later resumes do not reload.
        if (::presenter.isInitialized) {
            if (!presenter.loaded) {
                presenter.loaded = true
                presenter.loadBusinessCards()
            }
        }
    }

    companion object {
        /**
         * The same request code is shared by the add and edit screens.
         */
        private const val REQUEST_ADD_BUSINESS_CARD = 1324
    }
}
