/*
 * Shows the user's bank cards in a list, acting as the view that PaymentSettingsCardsPresenter
 * drives through the CardsView methods. Views are reached through a binding built in onCreateView
 * and cleared in onDestroyView, so every view access uses safe calls. Reloads start from onResume
 * when this page is current, from the host's onUpdated callback, from the message box action, or
 * when the add-card screen returns. The popup menu and the confirm, info and rename dialogs are
 * built once and reused. The delete dialog is rebuilt on each call.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.common.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsCardsPresenter
import ru.seltetia.cydera.ui.activities.AddBankCardActivity
import ru.seltetia.cydera.ui.activities.PaymentSettingsActivity

import unnamed.ActionMenu
import unnamed.AppAlertDialog
import unnamed.AppComponents
import unnamed.AuctionRulesStore
import unnamed.BankCard
import unnamed.BaseActionMenu
import unnamed.BaseFragment
import unnamed.BlockRunner
import unnamed.CardData
import unnamed.CardLookupBlock
import unnamed.CardMenuListener
import unnamed.CardNameSource
import unnamed.CardUpdateBlock
import unnamed.CardsAdapter
import unnamed.CardsView
import unnamed.DialogFactory
import unnamed.FragmentPaymentSettingsCardsBinding
import unnamed.PaymentSettingsHost
import unnamed.RenameCardDialog
import unnamed.ViewBindingUtils

class PaymentSettingsCardsFragment: BaseFragment(), CardsView, PaymentSettingsActivity.Callback {

    @InjectPresenter
    lateinit var presenter: PaymentSettingsCardsPresenter

    /**
     * Null before onCreateView and after onDestroyView; callbacks arriving then turn into no-ops.
     */
    var binding: FragmentPaymentSettingsCardsBinding? = null

    var adapter: CardsAdapter? = null
    var popupMenu: ActionMenu? = null
    /**
     * Adapter position of the card whose menu was last opened, stored before the menu is shown.
     */
    var clickedPosition = 0

    var connectionDialog: AppAlertDialog? = null
    var infoDialog: AppAlertDialog? = null
    var renameDialog: RenameCardDialog? = null
    var deleteDialog: AppAlertDialog? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131493094, container, false)
        // Id of the first required child view that is missing, reported in the error below
        var missingId = 2131297011
        val image = ViewBindingUtils.findChildViewById(view, 2131297011) as ImageView?
        if (image != null) {
            missingId = 2131297251
            val emptyBox = ViewBindingUtils.findChildViewById(view, 2131297251) as MMessageBox?
            if (emptyBox != null) {
                missingId = 2131297299
                val progress = ViewBindingUtils.findChildViewById(view, 2131297299) as CircularProgressView?
                if (progress != null) {
                    missingId = 2131297333
                    val list = ViewBindingUtils.findChildViewById(view, 2131297333) as RecyclerView?
                    if (list != null) {
                        // The binding is kept only when all four child views exist; otherwise
                        // control falls through to the exception below.
                        return FragmentPaymentSettingsCardsBinding(view as ConstraintLayout, image, emptyBox, progress, list)
                            .also { binding = it }.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialogs are dismissed but their fields are kept, so the lazily built ones are reused
        // if the view is created again.
        binding = null
        connectionDialog?.dismiss()
        infoDialog?.dismiss()
        renameDialog?.dismiss()
        deleteDialog?.dismiss()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.emptyBox as MMessageBox?)?.let {
            // The state key must match the strings used in showEmptyState and in the action
            // listener below.
            it.addMessageState("STATE_EMPTY_BANK_CARDS", getString(2131887304), getString(2131886149), 2131231109, 4)
        }

        (binding?.emptyBox as MMessageBox?)?.let {
            // The box stays visible until hideMessage is called rather than dismissing itself.
            it.set_dismiss_automatically(false)
        }

        (binding?.emptyBox as MMessageBox?)?.setOnActionListener {
            // The action depends on the shown state: the empty state opens the add-card screen,
            // the connection-error state reloads, and any other state does nothing.
            val state = (binding?.emptyBox as MMessageBox?)?.current_state
            if (state == "STATE_EMPTY_BANK_CARDS") {
                presenter.viewState.openAddCardScreen()
            } else {
                val state = (binding?.emptyBox as MMessageBox?)?.current_state
                if (state == "STATE_CONNECTION_ERROR") {
                    presenter.reloadCards()
                }
            }
        }

        val context = view.context

        // The first callback serves the adapter's add-card action. The second receives an anchor
        // view and the clicked row's view, and opens the popup menu for that row.
        this.adapter = CardsAdapter(context, {
            presenter.viewState.openAddCardScreen()
        }, { anchor, parent ->
            val position = if ((binding?.list as RecyclerView?) != null) ((binding?.list as RecyclerView?)?.getChildAdapterPosition(parent) ?: RecyclerView.NO_POSITION) else RecyclerView.NO_POSITION
            if (position >= 0) {
                clickedPosition = position

                // Built once, with item ids 0 and 1, and reused for every row. If the fragment has
                // no activity, nothing is built and the showAsDropDown call below does nothing.
                if (popupMenu == null) {
                    activity?.also { context ->
                        popupMenu = ActionMenu(context, CardMenuListener(this@PaymentSettingsCardsFragment)).also {
                            it.setActionMenuItems(listOf(
                                BaseActionMenu.ActionMenuItem(0).also {
                                    it.setTitle(context, 2131886274)
                                },
                                BaseActionMenu.ActionMenuItem(1).also {
                                    it.setTitle(context, 2131886187)
                                }
                            ))
                        }
                    }
                }
                popupMenu?.showAsDropDown(anchor, false)
            }
        })

        (binding?.list as RecyclerView?)?.let {
            it.layoutManager = MLinearLayoutManager(view.context)
        }
        (binding?.list as RecyclerView?)?.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Only the page currently shown by PaymentSettingsActivity reloads on resume; other pages
        // wait for onUpdated.
        if ((activity as? PaymentSettingsActivity)?.isCurrentPageFragment(this) == true) {
            onUpdated()
        }
    }

    override fun onUpdated() {
        // The isInitialized check avoids an exception when the host calls before Moxy has set the
        // presenter. Setting busy blocks a second reload while this one is pending.
        if (::presenter.isInitialized && !presenter.busy) {
            presenter.busy = true
            presenter.reloadCards()
        }
    }


    override fun showEmptyState() {
        (binding?.emptyBox as MMessageBox?)?.show("STATE_EMPTY_BANK_CARDS")
    }

    override fun showConnectionError() {
        (binding?.emptyBox as MMessageBox?)?.show("STATE_CONNECTION_ERROR")
    }

    override fun hideMessage() {
        (binding?.emptyBox as MMessageBox?)?.hide()
    }

    override fun hideCards() {
        (binding?.list as RecyclerView?)?.visibility = View.GONE
    }

    override fun showPlaceholderImage() {
        (binding?.image as ImageView?)?.visibility = View.VISIBLE
    }

    override fun hidePlaceholderImage() {
        (binding?.image as ImageView?)?.visibility = View.GONE
    }

    /**
     * Any previous items are replaced each time this method runs.
     */
    override fun showCards(cards: List<BankCard>) {
        (binding?.list as RecyclerView?)?.visibility = View.VISIBLE
        adapter?.apply {
            val items = itemList
            items.clear()

            // A non-empty list gets an item of type 0, then a header item, then one item per card.
            // Three cards give five items. An empty list leaves the adapter with no items.
            if (cards.isNotEmpty()) {
                items.add(CardsAdapter.CardItem(0, null))
                items.add(CardsAdapter.CardItem(headerViewType, null))
                cards.forEach {
                    items.add(CardsAdapter.CardItem(cardViewType, it))
                }
            }

            i()
        }
    }

    override fun showInfoDialog() {
        if (infoDialog == null) {
            context?.also {
                infoDialog = AppAlertDialog(it).AlertDialogBuilder().run {
                    setTitleResId(2131886572)
                    setMessageResId(2131886540)
                    setPositiveButton(2131886180, null)
                    create()
                }
            }
        }
        infoDialog?.show()
    }

    /**
     * Only card items carry a card, so indexOfLast never matches the type-0 or header items.
     */
    override fun removeCard(card_id: String) {
        adapter?.apply {
            val items = itemList

            if (items.isNotEmpty()) {
                val deleteIndex = items.indexOfLast { it.card?.cardId == card_id }
                if (deleteIndex != -1) {
                    // Example: with items [type 0, header, cardA, cardB], removing cardB finds
                    // index 3. Since the size 4 is above 1, only that item is removed, leaving
                    // three.
                    if (items.size > 1) {
                        items.removeAt(deleteIndex)

                        k(deleteIndex)
                    } else {
                        items.clear()
                        i()
                    }
                }
            }

        }
    }

    override fun showConnectionDialog(card_id: String) {
        if (connectionDialog == null) {
            context?.also {
                // Created once and reused. The confirm action runs only when the presenter has a
                // selected card id, and then calls showError and requestForClose with that id.
                connectionDialog = DialogFactory.createConfirmDialog(it) {
                    presenter.selectedCardId?.also {
                        presenter.viewState.showError()
                        AppComponents.cardRepository.requestForClose(it)
                    }
                }
            }
        }
        connectionDialog?.show()
    }

    override fun showDeleteDialog(card_name: String) {
        // Rebuilt on every call because the message embeds the current card name; the previous
        // instance is simply replaced.
        context?.also {
            deleteDialog = AppAlertDialog(it).AlertDialogBuilder().run {
                setTitleResId(2131886564)
                setMessage(getString(2131886569, card_name))
                setNegativeButton(2131886165, null)
                setPositiveButton(2131886187) {
                    presenter.selectedCardId?.also {
                        presenter.viewState.showError()
                        AppComponents.cardRepository.requestForClose(it)
                    }
                }
                create()
            }
        }
        deleteDialog?.show()
    }

    override fun showRenameDialog(current_name: String) {
        if (renameDialog == null) {
            context?.also {
                renameDialog = RenameCardDialog(it).RenameCardDialogBuilder().run {
                    // Works on the presenter's pendingCardId, not selectedCardId, and ignores a
                    // null or empty id.
                    setPositiveButton(2131886263) {
                        presenter.pendingCardId?.also {
                            if (it.isNotEmpty()) {
                                val interactor = CardNameSource
                                // The card's stored name is keyed by the string's hashCode.
                                val cardId = it.hashCode()
                                val title = renameDialog?.getInputText() ?: ""

                                // CardLookupBlock writes its result into this reference. It stays
                                // null when no name has been stored yet.
                                val cardDataRef = Ref.ObjectRef<CardData>()

                                BlockRunner.run(CardLookupBlock(interactor, cardId, cardDataRef))

                                var cardData = cardDataRef.element
                                if (cardData == null) {
                                    // With no stored entry, a new CardData is made from the
                                    // entered title and 0. Otherwise only the title of the found
                                    // entry changes.
                                    cardData = CardData(title, 0)
                                } else {
                                    cardData.title = title
                                }

                                // After the update, the repository is refreshed and its list is
                                // pushed back through showCards, so the list shows the new name.
                                BlockRunner.run(CardUpdateBlock(cardId, cardData, interactor))

                                val manager = AppComponents.cardRepository
                                manager.refresh()

                                presenter.viewState.showCards(manager.getCardList())
                            }
                        }
                    }
                    setNeutralButton(2131886165, null)
                    setMessage(2131887298)
                    setTitleResId(2131887298)
                    create()
                }
            }
        }

        // Runs on every call because the dialog is reused, so the field shows the current name
        // instead of the last entry.
        renameDialog?.setInputText(current_name)
        renameDialog?.show()
    }

    /**
     * Does nothing when the activity is not a PaymentSettingsHost; navigateBack follows the same
     * rule.
     */
    override fun showError() {
        (activity as? PaymentSettingsHost)?.showMessage(2131887301)
    }

    override fun showProgress() {
        (binding?.progress as CircularProgressView?)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        (binding?.progress as CircularProgressView?)?.visibility = View.GONE
    }

    override fun openAddCardScreen() {
        context?.also {
            AuctionRulesStore.prepare(it)
            // This request code must match the one checked in onActivityResult.
            startActivityForResult(Intent(it, AddBankCardActivity::class.java), 2583)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val cardsPresenter = presenter
        // Cards are reloaded whatever the result code, so a cancelled add also triggers a reload.
        if (requestCode == 2583) {
            cardsPresenter.reloadCards()
        }
    }

    override fun navigateBack() {
        (activity as? PaymentSettingsHost)?.goBack()
    }

}
