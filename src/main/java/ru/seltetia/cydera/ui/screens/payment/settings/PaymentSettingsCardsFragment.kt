/*
 * Shows the user's saved bank cards and lets them add, rename and delete cards, as the passive
 * view that PaymentSettingsCardsPresenter drives through PaymentSettingsCardsView. onCreateView
 * builds the binding, onViewCreated wires the message box and the card list adapter, and onResume
 * asks for one card load when the host activity reports this fragment as current. Adding a card
 * runs an activity started for result, whose returned name goes to the presenter before a reload.
 * Dialogs are kept in fields and closed in onDestroyView, which also clears the binding, so every
 * view method checks the binding for null first.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import unnamed.trackFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.AddCardAdapter
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.FragmentPaymentCardsBinding
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.CallHandler
import unnamed.CallbackDispatcher4
import unnamed.BankCard
import unnamed.PaymentListItem
import unnamed.DialogFactory
import unnamed.Injector
import unnamed.PaymentCardsCallback
import unnamed.PaymentSettingsCardsCallback
import unnamed.PaymentSettingsCardsView
import unnamed.ItemPopup
import unnamed.TypedWrapper
import unnamed.ProgressView
import unnamed.ViewBindingUtils

class PaymentSettingsCardsFragment : BaseFragment(), PaymentSettingsCardsView, ProgressView {
    /**
     * Set only in onCreateView and cleared in onDestroyView; while it is null, every view call
     * here does nothing.
     */
    var binding: FragmentPaymentCardsBinding? = null
    /**
     * Its items list is rebuilt in place by showCards.
     */
    var adapter: AddCardAdapter? = null
    @InjectPresenter
    lateinit var presenter: PaymentSettingsCardsPresenter

    /**
     * Shared by the error and loading dialogs; each of them dismisses the one held here before
     * replacing it, so at most one is tracked.
     */
    var dialog: AppAlertDialog? = null
    var helper: ItemPopup? = null
    /** The row whose card menu was opened last; the menu's actions apply to its card. */
    var selectedCardPosition = 0
    /**
     * Built once and reused; released and set to null when the view is destroyed, so the next view
     * builds a fresh one.
     */
    var renameDialog: CallHandler? = null
    /**
     * Replaced on every showDeleteConfirmation call.
     */
    var deleteDialog: AppAlertDialog? = null

    override fun noOp() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state key must match the one showEmptyState passes to showState.
        binding?.let {
            (it.messageBox as MMessageBox).addState(
                iconResId = R.drawable.placeholder_cards,
                state = "STATE_EMPTY_BANK_CARDS",
                title = getString(R.string.empty_bank_cards_text),
                buttonTitle = getString(R.string.back),
            )
        }
        // The message therefore stays visible until hideMessage is called.
        binding?.let { (it.messageBox as MMessageBox).set_dismiss_automatically(false) }
        binding?.let { (it.messageBox as MMessageBox).onActionClickListener = PaymentSettingsCardsCallback(this, 0) }
        adapter = AddCardAdapter(view.context, PaymentCardsCallback(this, 0), CallbackDispatcher4(this, 8))
        binding?.let { (it.cardList as RecyclerView).layoutManager = MLinearLayoutManager(view.context) }
        binding?.let { (it.cardList as RecyclerView).adapter = adapter }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val register = presenter
        // Any result code reloads, including a cancelled add; with no data, newCardName becomes
        // null and handleCards renames nothing.
        if (requestCode == 2583) {
            register.newCardName = data?.getStringExtra("EXTRA_CARD_NAME")
            register.loadCards(isFromAddCard = true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the fragment the activity reports as current triggers a load.
        if ((activity as? PaymentSettingsActivity)?.isCurrentFragment(this) == true) {
            loadCards()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        dialog?.dismiss()
        renameDialog?.release()
        renameDialog = null
        deleteDialog?.dismiss()
    }

    override fun showEmptyState() {
        (binding?.messageBox as MMessageBox?)?.showState("STATE_EMPTY_BANK_CARDS")
    }

    override fun showConnectionError() {
        (binding?.messageBox as MMessageBox?)?.showState("STATE_CONNECTION_ERROR")
    }

    override fun hideMessage() {
        (binding?.messageBox as MMessageBox?)?.hide()
    }

    /**
     * The isInitialized check avoids touching the presenter before Moxy has injected it. The
     * cardsRequested flag lives on the presenter and is never reset there, so this auto-load runs
     * once per presenter, even across view recreation. Later reloads call presenter.loadCards
     * directly.
     */
    override fun loadCards() {
        if (this::presenter.isInitialized) {
            val register = presenter
            if (!register.cardsRequested) {
                register.cardsRequested = true
                register.loadCards(isFromAddCard = false)
            }
        }
    }

    override fun showImage() {
        (binding?.image as ImageView?)?.visibility = View.VISIBLE
    }

    override fun hideImage() {
        (binding?.image as ImageView?)?.visibility = View.GONE
    }

    /**
     * The list order is type 0, then the footer, then each card in input order. For example, two
     * cards give four items: 0, footer, card, card. An empty list leaves the adapter empty.
     */
    override fun showCards(cards: List<BankCard>) {
        binding?.let { (it.cardList as RecyclerView).visibility = View.VISIBLE }
        adapter?.let {
            val items = it.items
            items.clear()
            if (!cards.isEmpty()) {
                items.add(PaymentListItem(0, null))
                items.add(PaymentListItem(it.TYPE_FOOTER, null))
                val TYPE_CARD = it.TYPE_CARD
                for (card in cards) {
                    items.add(PaymentListItem(TYPE_CARD, card))
                }
            }
            it.notifyDataSetChanged()
        }
    }

    override fun showProgress() {
        (binding?.progressView as CircularProgressView?)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        (binding?.progressView as CircularProgressView?)?.visibility = View.GONE
    }

    override fun hideCardList() {
        (binding?.cardList as RecyclerView?)?.visibility = View.GONE
    }

    override fun setActivityTitle() {
        (activity as? BaseActivity)?.supportActionBar?.setTitle(R.string.title_activity_payment_settings_cards)
    }

    override fun resetActivityTitle() {
        // Back to the title the payment settings screen starts with.
        (activity as? BaseActivity)?.supportActionBar?.setTitle(R.string.personal_account_name)
    }

    /**
     * Nothing happens while the fragment has no context.
     */
    override fun openAddCard() {
        val context = context
        if (context != null) {
            val locales = Injector.locales
            locales.warmUpWebView(context)
            val intent = Intent(context, AddBankCardActivity::class.java)
            // The result is handled in onActivityResult with the same request code
            this.startActivityForResult(intent, 2583)
        }
    }

    /**
     * A new dialog is built on each call. Without a context, the dialog built last time is shown
     * again. Cancel only closes the dialog, and the delete button goes to the callback with index
     * 2.
     */
    override fun showDeleteConfirmation(cardName: String) {
        context?.let { ctx ->
            val builder = DialogBuilder(AppAlertDialog(ctx), 4)
            builder.setTitle(R.string.delete_card_title)
            builder.setMessage(getString(R.string.delete_card_message, cardName))
            builder.setNegativeButton(R.string.cancel, null)
            builder.setPositiveButton(R.string.action_delete, PaymentCardsCallback(this, 2))
            deleteDialog = builder.buildDialog()
        }
        deleteDialog?.show()
    }

    /**
     * Built on the first call only; later calls reuse the same dialog and just replace its text
     * with currentName.
     */
    override fun showRenameDialog(currentName: String) {
        if (renameDialog == null) {
            val ctx = context
            if (ctx != null) {
                val builder = TypedWrapper(CallHandler(ctx), 28)
                builder.setPositiveButton(R.string.dialog_btn_rename, PaymentCardsCallback(this, 1))
                TypedWrapper.setTitleFromResource(builder, R.string.cancel)
                builder.setHintFromResource(R.string.card_name)
                builder.setButtonText(R.string.card_name)
                renameDialog = builder.buildInputDialog()
            }
        }
        renameDialog?.setText(currentName)
        renameDialog?.stop()
    }

    /**
     * Dismisses whatever dialog is held first, so error and loading dialogs never stack; retry
     * goes to the callback with index 3.
     */
    override fun showError(error: String) {
        dialog?.dismiss()
        context?.let { ctx ->
            val builder = DialogBuilder(AppAlertDialog(ctx), 4)
            builder.setTitle(R.string.error)
            builder.setMessage(error)
            builder.setPositiveButton(R.string.retry, PaymentCardsCallback(this, 3))
            builder.setNegativeButton(R.string.cancel, null)
            this.dialog = builder.buildDialog()
            dialog?.show()
        }
    }

    override fun showLoadingDialog() {
        dialog?.dismiss()
        val context = context
        if (context != null) {
            this.dialog = DialogFactory.showDialog(context, PaymentCardsCallback(this, 4))
            dialog?.show()
        }
    }

    /**
     * Looks up the required children in this order: image, message box, progress view, card list.
     * The first one missing stops the search, and its ID is named in the exception.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        val root = inflater.inflate(R.layout.fragment_payment_cards, container, false)
        val i: Int
        val image = ViewBindingUtils.findChildViewById(root, R.id.image) as ImageView?
        if (image != null) {
            val messageBox = ViewBindingUtils.findChildViewById(root, R.id.message_box) as MMessageBox?
            if (messageBox != null) {
                val progressView = ViewBindingUtils.findChildViewById(root, R.id.progressView) as CircularProgressView?
                if (progressView != null) {
                    val cardList = ViewBindingUtils.findChildViewById(root, R.id.card_list) as RecyclerView?
                    if (cardList != null) {
                        this.binding = FragmentPaymentCardsBinding(root as ConstraintLayout, image, messageBox, progressView, cardList, 19)
                        return root
                    }
                    i = R.id.card_list
                } else {
                    i = R.id.progressView
                }
            } else {
                i = R.id.message_box
            }
        } else {
            i = R.id.image
        }
        // i always holds the ID of the first missing view, because every successful path returned
        // above.
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(i)))
    }
}
