/*
 * Shows the list of business payment cards and carries out the view commands of
 * PaymentSettingsBusinessPresenter. onCreateView finds the message box, progress view and recycler
 * view and holds them in binding. onViewCreated then wires the message box, the adapter and the
 * layout manager to those views. On resume the fragment asks for cards only when
 * PaymentSettingsActivity reports it as the current fragment. The presenter answers through the
 * show and hide methods, which do nothing once onDestroyView has cleared binding. Both dialogs are
 * kept in fields so they can be replaced and dismissed along with the view.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import ru.seltetia.cydera.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

import unnamed.Card
import unnamed.AppAlertDialog
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.CallbackDispatcher4
import unnamed.CardListItem
import unnamed.CardItemBinding
import unnamed.ClickCallbacks
import unnamed.DialogCallback
import unnamed.DialogBuilder
import unnamed.DialogFactory
import unnamed.PaymentSettingsBusinessView
import unnamed.PaymentSettingsClickHandler
import unnamed.ItemPopup
import unnamed.ProgressView
import unnamed.ViewBindingUtils
import unnamed.trackFragment

/**
 * Payment settings page with the list of business cards.
 */
class PaymentSettingsBusinessFragment : BaseFragment(), PaymentSettingsBusinessView, ProgressView {
    /**
     * Filled in by Moxy through the generated presenter binder. Reading it before then throws,
     * which is why requestCards checks isInitialized first.
     */
    @InjectPresenter
    lateinit var presenter: PaymentSettingsBusinessPresenter
    /**
     * Holds the three views found in onCreateView. It is null before that and after onDestroyView,
     * and every view method checks it, so presenter calls that arrive without a view are ignored.
     */
    var binding: CardItemBinding? = null
    /**
     * Created in onViewCreated and set as the recycler view's adapter; showCards refills its
     * items.
     */
    var adapter: ClickCallbacks? = null
    var navigator: ItemPopup? = null
    /** The row whose card menu was opened last; the menu's actions apply to its card. */
    var selectedPosition = 0
    /**
     * Holds the dialog most recently shown by showLoading or showError. Each of those methods
     * dismisses the previous one first, and onDestroyView closes whatever is left.
     */
    private var loadingDialog: AppAlertDialog? = null
    /**
     * Built by showCardRemoveConfirm and dismissed in onDestroyView.
     */
    private var confirmDialog: AppAlertDialog? = null
    /**
     * Called from onResume. The isInitialized check keeps an early call away from a presenter Moxy
     * has not injected yet. The flag is set before loadCards, so later resumes skip the request.
     * It passes false, unlike the reload that follows adding a card.
     */
    override fun requestCards() {
        // Cards are requested only once per presenter
        if (this::presenter.isInitialized && !presenter.cardsLoadStarted) {
            presenter.cardsLoadStarted = true
            presenter.loadCards(false)
        }
    }

    //region LifeCycles
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_payment_settings_business, container, false)
        // id of the view being looked up, reported when it is missing
        var id = R.id.message_box
        // Views are looked up in order, and id moves forward before each lookup, so the exception
        // names the first missing view. For example, if the message box is found but progress_view
        // is not, id holds R.id.progress_view when the throw is reached.
        val messageBox = ViewBindingUtils.findChildViewById(view, R.id.message_box) as MMessageBox?
        if (messageBox != null) {
            id = R.id.progress_view
            val progressView = ViewBindingUtils.findChildViewById(view, R.id.progress_view) as CircularProgressView?
            if (progressView != null) {
                id = R.id.recycler_view
                val recyclerView = ViewBindingUtils.findChildViewById(view, R.id.recycler_view) as RecyclerView?
                if (recyclerView != null) {
                    // The layout's root is cast to ConstraintLayout and serves as both the binding
                    // root and the returned view.
                    val layout = view as ConstraintLayout
                    binding = CardItemBinding(7, layout, messageBox, progressView, recyclerView)
                    return layout
                }
            }
        }
        // Reached only when one of the lookups returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets automatic dismissal of the message box to false and routes its action clicks to
        // PaymentSettingsClickHandler(this, 0).
        if (binding != null) {
            (binding!!.messageBox as MMessageBox).set_dismiss_automatically(false)
        }
        if (binding != null) {
            (binding!!.messageBox as MMessageBox).onActionClickListener = PaymentSettingsClickHandler(this, 0)
        }
        // A new adapter is made for every new view, so no rows carry over from an earlier view
        // until showCards fills it.
        adapter = ClickCallbacks(view.context, PaymentSettingsClickHandler(this, 1), CallbackDispatcher4(this, 7))
        if (binding != null) {
            (binding!!.recyclerView as RecyclerView).layoutManager = MLinearLayoutManager(view.context)
        }
        if (binding != null) {
            (binding!!.recyclerView as RecyclerView).adapter = adapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter
        // Only a successful return from openAddCard (request code 1002) reloads, with reload set
        // to true. A cancel or any other request code leaves the list as it is, and loadCards
        // ignores the call while a load is still running.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            presenter.loadCards(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared first so that later presenter calls find no binding and do nothing. Open dialogs
        // are dismissed so they do not outlive the view.
        binding = null
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        val act = activity as? PaymentSettingsActivity
        // A fragment that exists but is not the activity's current one does not load.
        if (act != null && act.isCurrentFragment(this)) {
            requestCards()
        }
    }

    //endregion
    //region Common UI

    override fun setToolbarTitle() {
        (activity as? BaseActivity)?.supportActionBar?.setTitle(R.string.business_payment_title)
    }

    override fun hideActionBar() {
        (activity as? BaseActivity)?.supportActionBar?.hide()
    }

    //endregion
    //region Appearance
    override fun showCardRemoveConfirm(card_name: String, withWarning: Boolean) {
        val context = context
        if (context != null) {
            // The message is card_name formatted into the title string, plus the warning string on
            // a new line when withWarning is true. The positive button has no listener; the
            // negative one runs DialogCallback(this, 0).
            val builder = DialogBuilder(AppAlertDialog(context), 4)
            builder.setButtonText(R.string.business_card_button)
            val message = getString(R.string.signin_phone_dialog_title, card_name) +
                    if (withWarning) "\n" + getString(R.string.business_card_warning) else ""
            builder.setMessage(message)
            builder.setPositiveButton(R.string.dialog_close, null)
            builder.setNegativeButton(R.string.action_remove, DialogCallback(this, 0))
            confirmDialog = builder.buildDialog()
        }
        if (confirmDialog != null) {
            confirmDialog!!.show()
        }
    }

    override fun showError(error: String) {
        // Any loading dialog or earlier error dialog is closed first, and the error dialog then
        // takes its place in loadingDialog, so the next showLoading or showError closes it.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        val context = context
        if (context != null) {
            val builder = DialogBuilder(AppAlertDialog(context), 4)
            builder.setButtonText(R.string.profile_toast)
            builder.setMessage(error)
            builder.setNegativeButton(R.string.action_exit, DialogCallback(this, 1))
            builder.setPositiveButton(R.string.dialog_close, null)
            val dialog = builder.buildDialog()
            loadingDialog = dialog
            dialog.show()
        }
    }

    override fun showLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        val context = context
        if (context != null) {
            // The dialog is kept in loadingDialog so the next showError or showLoading replaces
            // it.
            val dialog = DialogFactory.showDialog(context, DialogCallback(this, 2))
            loadingDialog = dialog
            dialog.show()
        }
    }

    override fun showProgress() {
        if (binding != null) {
            (binding!!.progressView as CircularProgressView?)?.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        if (binding != null) {
            (binding!!.progressView as CircularProgressView?)?.visibility = View.GONE
        }
    }

    override fun hideCards() {
        if (binding != null) {
            (binding!!.recyclerView as RecyclerView?)?.visibility = View.GONE
        }
    }

    override fun hideMessage() {
        if (binding != null) {
            (binding!!.messageBox as MMessageBox?)?.hide()
        }
    }

    override fun onSkipped() {
    }

    override fun showEmptyState() {
        if (binding != null) {
            (binding!!.messageBox as MMessageBox?)?.showState("STATE_EMPTY")
        }
    }

    override fun showConnectionError() {
        if (binding != null) {
            (binding!!.messageBox as MMessageBox?)?.showState("STATE_CONNECTION_ERROR")
        }
    }

    /**
     * The list is rebuilt from scratch. For a non-empty list, items of types 0, 1 and 3 come
     * first, then one type 2 item per card, so two cards give five items. An empty list leaves the
     * adapter empty, and notifyDataSetChanged redraws every row.
     */
    override fun showCards(cards: List<Card>) {
        if (binding != null) {
            (binding!!.recyclerView as RecyclerView).visibility = View.VISIBLE
        }
        if (adapter != null) {
            val list = adapter!!.items
            list.clear()
            if (!cards.isEmpty()) {
                list.add(CardListItem(0, null))
                list.add(CardListItem(1, null))
                list.add(CardListItem(3, null))
                for (card in cards) {
                    list.add(CardListItem(2, card))
                }
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    //endregion

    override fun openAddCard() {
        val context = context
        if (context != null) {
            val intent = Intent(context, AddBusinessCardActivity::class.java).putExtra("EXTRA_TYPE", 100)
            // 1002 is the request code onActivityResult reacts to.
            startActivityForResult(intent, 1002)
        }
    }

    override fun openBecomeBusiness() {
        startActivity(Intent(context, BecomeBusinessActivity::class.java))
    }

    override fun openEditCard(card: Card) {
        val context = context
        if (context != null) {
            val intent = Intent(context, AddBusinessCardActivity::class.java)
                    .putExtra("EXTRA_TYPE", 102)
                    .putExtra("EXTRA_CARD", card)
            // The card is passed as an extra, together with type 102.
            startActivityForResult(intent, 1003)
        }
    }
}
