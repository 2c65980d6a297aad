/*
 * Shows the user's discount cards and lets them pick one. onCreate takes the card cache repository
 * and the preparing-order interactor from the app component, builds the view binding by hand, and
 * creates a DiscountCardsAdapter from the interactor's city id and service type. The Moxy-injected
 * presenter then drives the screen through the DiscountCardsView callbacks: progress and
 * message-box states, showCards to refill the rows and setSelectedCard to move the highlight. The
 * select menu item starts saving the presenter's selected card and then closes the screen. adapter
 * stays null until onCreate sets it, so both list callbacks do nothing before then.
 */
package ru.seltetia.cydera.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.DiscountCardsPresenter
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

import unnamed.BaseActivity
import unnamed.Card
import unnamed.CardCacheRepository
import unnamed.CardListItem
import unnamed.ComponentHolder
import unnamed.CoroutineLauncher
import unnamed.DiscountCardsAdapter
import unnamed.DiscountCardsCallback
import unnamed.DiscountCardsView
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.KindComparator
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.RadiosSettingsBinding
import unnamed.SaveCardIdCoroutine
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class DiscountCardsActivity : BaseActivity(), DiscountCardsView {
    lateinit var viewBinding: RadiosSettingsBinding
    /** The same binding under the name the insets handler reads. */
    val binding: RadiosSettingsBinding get() = viewBinding
    /**
     * Null until onCreate; showCards and setSelectedCard return early while it is null.
     */
    var adapter: DiscountCardsAdapter? = null
    lateinit var businessCardsInteractor: CardCacheRepository
    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    @InjectPresenter
    lateinit var presenter: DiscountCardsPresenter

    override fun hideMessage() {
        viewBinding.messageBox.hide()
    }

    override fun showProgress() {
        viewBinding.progressView.visibility = View.VISIBLE
    }

    /**
     * Hides only the progress view. The list and the message box are switched by their own
     * callbacks.
     */
    override fun hideContent() {
        viewBinding.progressView.visibility = View.GONE
    }

    override fun hideList() {
        viewBinding.recyclerView.visibility = View.GONE
    }

    override fun showList() {
        viewBinding.recyclerView.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        viewBinding.messageBox.showState("STATE_EMPTY")
    }

    /**
     * Rebuilds the adapter's rows in place. It clears them, then for a non-empty list adds a
     * header row with no card, followed by one row per card sorted with KindComparator(8). Each
     * card row's available flag comes from matching the card against the adapter's selected
     * payment type and service. An empty list leaves no rows at all, not even the header.
     */
    override fun showCards(cards: MutableList<Card>) {
        val a = adapter ?: return
        val array = a.items
        array.clear()
        if (cards.isNotEmpty()) {
            // The header row has a null card, so the id lookups in setSelectedCard never match it.
            array.add(CardListItem(a.headerViewType, null, true))
            array.addAll(cards
                    .map {
                        CardListItem(viewType = 0,
                                card = it,
                                available = CardCacheRepository.matchesFilter(it, a.selectedPaymentType, a.service)
                        )
                    }
                    .sortedWith(KindComparator(8)))
        }
        // The whole list was replaced, so only a full refresh fits here.
        a.notifyDataSetChanged()
    }

    override fun showConnectionError() = viewBinding.messageBox.showState("STATE_CONNECTION_ERROR")

    public override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        // These must be set before the adapter is built below, because its constructor reads both.
        ComponentHolder.getAppComponent().let { component ->
            businessCardsInteractor = component.cardCacheRepositoryProvider.get() as CardCacheRepository
            preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        }

        // Inflated without a parent. The root must be a FrameLayout, because the binding
        // constructor casts it.
        val view = layoutInflater.inflate(R.layout.activity_discount_cards, null, false)
        // Looks up every required child view, failing with the id of the first missing one
        viewBinding = run {
            var missingId = R.id.message_box
            val messageBox = ViewFinder.findChildViewById(view, R.id.message_box) as MMessageBox?
            if (messageBox != null) {
                missingId = R.id.progress_view
                val progressView = ViewFinder.findChildViewById(view, R.id.progress_view) as CircularProgressView?
                if (progressView != null) {
                    missingId = R.id.recycler_view
                    val recyclerView = ViewFinder.findChildViewById(view, R.id.recycler_view) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?
                        if (toolbar != null) {
                            return@run RadiosSettingsBinding(view as FrameLayout, messageBox, progressView, recyclerView, toolbar, 0)
                        }
                    }
                }
            }
            // missingId names the first lookup that failed. For example, if the message box and
            // progress view are found but the recycler view is not, the message names
            // recycler_view.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(viewBinding.root)
        setSupportActionBar(viewBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.cards)

        ViewUtils.applyWindowInsets(viewBinding.root, WindowInsetsPaddingHandler(this, 9))

        // cityId and serviceType are read from the concrete class, so the provided interactor must
        // be a PreparingOrderInteractorImpl or this throws ClassCastException.
        adapter = DiscountCardsAdapter(this,
                (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId,
                (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType,
                businessCardsInteractor,
                DiscountCardsCallback(this, 0),
        )

        viewBinding.recyclerView.layoutManager = MLinearLayoutManager()
        (viewBinding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        viewBinding.recyclerView.adapter = adapter
        viewBinding.messageBox.onActionClickListener = DiscountCardsCallback(this, 1)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_select, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The select item starts saving the presenter's selectedCard through its paymentsInteractor in
     * the presenter's scope, then closes through the view state. Any other item, including the up
     * arrow enabled in onCreate, just finishes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_select) {
            presenter.run {
                paymentsInteractor.run {
                    CoroutineLauncher.launch(
                            scope,
                            null,
                            null,
                            { SaveCardIdCoroutine(selectedCard, paymentsInteractor).save() },
                            3,
                    )
                }
            }
            presenter.viewState.close()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun close() {
        finish()
    }

    /**
     * Moves the selection highlight. For example, if the old card is at row 2 and the new one at
     * row 4, only rows 2 and 4 are notified. If the new id is null or not in the list, the whole
     * list is refreshed. The id is stored last, whichever path runs.
     */
    override fun setSelectedCard(cardId: String?) {
        val a = adapter ?: return
        val list = a.items
        val oldId = a.selectedBusinessCardId
        // indexOfFirst returns -1 when nothing matches, the same value as NO_POSITION, so a
        // missing id and a null id both end at NO_POSITION.
        val previousPos = oldId?.let { id -> list.indexOfFirst { it.card?.id == id } } ?: NO_POSITION
        val newPos = cardId?.let { id -> list.indexOfFirst { it.card?.id == id } } ?: NO_POSITION
        if (newPos != NO_POSITION) {
            //показываем только изменения по позициям
            if (previousPos != NO_POSITION) {
                a.notifyItemChanged(previousPos)
            }
            a.notifyItemChanged(newPos)
        } else {
            //показываем все изменения
            a.notifyDataSetChanged()
        }
        a.selectedBusinessCardId = cardId
    }

    companion object {
        /**
         * Equal to the value indexOfFirst returns when nothing matches.
         */
        private const val NO_POSITION = -1
    }
}
