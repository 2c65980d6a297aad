/*
 * Routes clicks from many screens through one View.OnClickListener, picking a branch by the
 * integer kind and casting the untyped target and extra to the types that branch expects. A kind
 * built with the wrong pair of objects throws ClassCastException only when the view is clicked,
 * and any kind with no branch of its own falls to the last branch, which expects a
 * RateItemsAdapter. Most branches forward an adapter row to a callback. Others show the
 * active-orders popup, validate movers before saving a pickup order, open or close activities,
 * send a broadcast, or launch coroutine tasks in a scope owned by the target.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.collections.getOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationFalseCallActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderIsAcceptedActivity
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView

class ClickListener2(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 2, 4, 7, 8, 9, 13, 18 and 22 to 26 and 28 are in ClickListener2Internals.kt:
            // nothing in the app builds them and their types stand nowhere in the tree.
            0 -> {
    // For kind 0, target is the shortcut view and extra is a Context used only the first time the
    // popup is built.
    val host = target as ActiveOrdersShortcutView
    val context = extra as Context

    // The popup is built on the first click and reused on later ones, until the view leaves its window.
    if (host.popup == null) {
        host.popup = ActiveOrdersPopup(
            context,
            FunctionDispatcher(host, 3)
        )
    }

    host.popup?.let { popup ->
        host.trackingOrderId?.let { activeOrderId ->
            if (popup.ordersAdapter.lastTapId != activeOrderId) {
                popup.ordersAdapter.lastTapId = activeOrderId
                popup.ordersAdapter.notifyDataSetChanged()
            }
        }
    }

    host.popup?.let { popup ->
        var bottomCardMargin = ((host.binding.firstView as CardView)
            .layoutParams as? ViewGroup.MarginLayoutParams)
            ?.bottomMargin
            ?: 0

        // The margin is negated so the anchor is raised by it; for example, a view at y=100 with
        // height 80 and margin 8 gives an anchor y of 100 + 80 - 8 = 172.
        bottomCardMargin = -bottomCardMargin

        val viewLocation = IntArray(2)
        host.getLocationOnScreen(viewLocation)

        // Example for x: a view at x=40 with width 200 and a popup width of 120 gives 40 + 100 -
        // 60 = 80.
        val popupAnchor = Point()
        // по центру вью
        popupAnchor.x = viewLocation[0] + host.width / 2 - popup.popupWidth / 2
        // под карточкой
        popupAnchor.y = viewLocation[1] + host.height + bottomCardMargin

        popup.popup.show(host, popupAnchor)
        // The current state is drawn once so the popup is filled as soon as it shows, and the
        // previous collection job is cancelled before a new one starts, so only one collector
        // updates the popup at a time.
        popup.updateOrders(popup.getActiveOrdersInteractor().ordersState.value)
        popup.pendingJob?.cancel(null)
        popup.pendingJob = popup.getActiveOrdersInteractor().ordersState
            .onEach(popup::updateOrders)
            .launchIn(popup.uiScope)

        popup.syncPopupVisibility()
    }

    val watcher = host.activeOrdersDiffWatcher
    // This task is launched on every kind 0 click, after the popup code above.
    watcher.scope.launch(block = ActiveOrdersDiffTask(watcher, null))
            }

            1 -> {
    val listener = target as ItemListAdapter2
    val holder = extra as BlackListItemViewHolder
    // When the adapter is disabled, the click is dropped.
    if (listener.enabled) {
        (listener.callback as (Any?) -> Any?).invoke(holder.itemView)
    }
            }

            3 -> {
    val
            order =
        target as TgfOrder
    val activity =
        extra as CancelOrderActivity
    // Ask for a boost to be added to this order.
    val intent =
        Intent("action_boost_order_required").putExtra(
            "extra_order_id",
            order.orderId
        )
    // The broadcast is sent before the activity finishes, carrying the order id under
    // extra_order_id.
    activity.sendBroadcast(intent)
    activity.finish()
            }

            // Kinds 5 and 6 run the same steps.
            5 -> {
    val
            adapter =
        target as ChatMessagesAdapter
    val holder =
        extra as ChatMessageViewHolder
    adapter.onItemClick(holder.itemView)
            }

            6 -> {
    val adapter = target as ChatMessagesAdapter
    val holder = extra as ChatMessageViewHolder
    adapter.onItemClick(holder.itemView)
            }

            10 -> {
    val viewPager =
        target as ViewPager2?
    val fragment =
        extra as MainPickupFragment

    // The tag is built as "f" plus the current page's item id, the form ViewPager2's
    // FragmentStateAdapter gives its fragments. If the pager, item id or page fragment is null,
    // validation is skipped, but the save below still runs.
    viewPager
        ?.let { pager -> fragment.pagerAdapter?.getItemId(pager.currentItem) }
        ?.let { itemId ->
            fragment.childFragmentManager.findFragmentByTag(
                "f$itemId"
            ) as? PickupTariffsPageFragment
        }
        ?.let { pageFragment ->
            if (pageFragment.presenter != null) {
                val presenter =
                    pageFragment.requirePresenter()
                presenter.logger.log(
                    presenter.tag,
                    "${presenter.carClass} onSave"
                )

                if (presenter.carClass == CarClass.MOVERS) {
                    val moversValidator =
                        presenter.moversValidator
                    // the draft has to be the interactor implementation
                    presenter.orderDraft() as OrderDraftInteractorImpl
                    val optionsId =
                        OrderDraftInteractorImpl.state.tariff.id
                    val moversType = presenter.moversType
                    val moversCount =
                        presenter.moversCount
                    val extendedMode =
                        (presenter.orderDraft() as OrderDraftInteractorImpl).isExtendedMode()

                    val maxMovers =
                        moversValidator
                            .maxMoversCount(
                                optionsId,
                                extendedMode
                            )
                    // A null maximum means no limit. With a maximum of 2, a count of 3 gives
                    // MoversCountExceeded(2), while a count of 2 gives MoversCountOk.
                    val validation =
                        if (maxMovers != null && moversCount > maxMovers) {
                            MoversCountExceeded(maxMovers)
                        } else {
                            MoversCountOk
                        }

                    if (validation != MoversCountOk) {
                        // When the limit is exceeded, the first tariff in list order whose
                        // moversLimit is at least the current count is selected. The count and
                        // type are read before selectTariff and then written back into the draft.
                        // If no tariff qualifies, the draft is left unchanged.
                        presenter
                            .tariffsInteractor
                            .getTariffs()
                            .find { tariff ->
                                tariff.moversLimit >=
                                    presenter.moversCount
                            }
                            ?.let { tariff ->
                                val orderDraft =
                                    presenter.orderDraft() as OrderDraftInteractorImpl
                                val count = presenter.moversCount
                                val type = presenter.moversType
                                orderDraft.selectTariff(tariff)
                                OrderDraftInteractorImpl.setMovers(
                                    orderDraft,
                                    count,
                                    type
                                )
                            }
                    } else {
                        // Within the limit, the current count and type are written into the draft
                        // under its current tariff.
                        OrderDraftInteractorImpl.setMovers(
                            presenter.orderDraft() as OrderDraftInteractorImpl,
                            presenter.moversCount,
                            presenter.moversType
                        )
                    }
                }
            }
        }

    // This runs on every kind 10 click, whether or not the movers check ran.
    fragment.requireMainPresenter().onSaveClicked()
            }

            11 -> {
    val activity = target as NotificationFalseCallActivity
    val number = extra as String
    // The activity finishes first. The false-call task is launched only when orderId is not null.
    activity.finish()
    activity.orderId?.toLong()?.let { orderId ->
        activity.scope.launch(
            block = FalseCallTask(activity, orderId, number, null)
        )
    }
            }

            12 -> {
    val activity =
        target as NotificationOrderIsAcceptedActivity
    val
            order =
        extra as TgfOrder
    // The order object goes to the details screen as an extra, and the notification activity then
    // closes.
    activity.startActivity(
        Intent(
            activity,
            OrderDetailsActivity::class.java
        )
            .putExtra(
                "extra_order_object",
                order
            )
    )
    activity.finish()
            }

            14 -> {
    val adapter = target as DetailsListAdapter
    val holder = extra as OrderActionViewHolder
    val list = adapter.extra as RecyclerView?
    val adapterPosition = if (list != null) list.getChildAdapterPosition(holder.itemView) else -1
    if (adapterPosition >= 0) {
        val item = adapter.items.getOrNull(adapterPosition) as OrderDetailsAction?
        if (item != null) {
            @Suppress("UNCHECKED_CAST")
            val callback = adapter.host as (OrderDetailsAction) -> Unit
            callback.invoke(item)
        }
    }
            }

            15 -> {
    val adapter = target as OrderDetailsAdapter
    val holder = extra as OrderDetailsHeaderViewHolder
    // getOrNull returns null for -1 (RecyclerView.NO_POSITION), so a click on a holder that has
    // left the list does nothing.
    val rawItem = adapter.items.getOrNull(holder.absoluteAdapterPosition)
    // Rows that are not TextMessagePart, or that have a null category, are ignored.
    val item = rawItem as? TextMessagePart
    val value = item?.attachment
    if (value != null) {
        adapter.onItemClick.invoke(value)
    }
            }

            16 -> {
    val adapter = target as OrderDetailsAdapter
    val holder = extra as OptionViewHolder
    val rawItem = adapter.items.getOrNull(holder.absoluteAdapterPosition)
    // Only NameValuePair rows that have non-null details reach the callback.
    val item = rawItem as? NameValuePair
    val value = item?.details
    if (value != null) {
        adapter.onItemClick.invoke(value)
    }
            }

            17 -> {
    val adapter = target as PaymentAdapter
    val holder = extra as SelectionViewHolder
    // The position is passed as it is, so the callback can receive -1 for a holder that has left
    // the list.
    adapter.onItemClick.invoke(holder.absoluteAdapterPosition)
            }

            19 -> {
    val callback = target as PairListHolder
    val holder = extra as ClickableViewHolder
    // The second element of the pair is the phone number that is dialled. A missing row or a null
    // number does nothing.
    callback.items.getOrNull(holder.absoluteAdapterPosition)?.second?.let { phone ->
        ComponentHolder.getAppComponent().createSessionRouter().findAddressRouter().dialPhone(callback.requireContext(), phone)
    }
            }

            20 -> {
    val adapter = target as DetailsListAdapter
    val holder = extra as ActionViewHolder2
    // v is forced non-null, so a programmatic onClick(null) throws here. The same holds for kind
    // 21.
    val callback = adapter.extra as (Any?, Any?) -> Any?
    callback.invoke(v!!, holder.itemView)
            }

            21 -> {
    val adapter = target as AddCardAdapter
    val holder = extra as PaymentCardViewHolder
    adapter.on_more_click.invoke(v!!, holder.itemView)
            }

            27 -> {
    val callback = target as RadarViewController
    val activity = extra as RadarActivity
    if (callback.validatePrice()) {
        val sum = activity.binding.auctionSheet.priceInput.price
        (activity.radarPresenter().offerState as? PriceOfferState)?.also {
            val offer = it.offer
            // A price is sent only when there is an offer and no earlier send is still active, so
            // repeated taps do not start parallel sends.
            if (offer != null && it.sendJob?.isActive != true) {
                it.sendJob = it.scope.launch(block = SendPriceTask(it, offer, sum, null))
            }
        }
        // The sheet collapses after any valid price, even when no send was started.
        callback.bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED

        (callback.selectedItem as? PriceOffer)?.let { action ->
            val currencyId = action.currencyId
            // The label is updated only when the selected item is a PriceOffer, and its currency
            // is used to format the sum.
            val formatted = PriceFormatter(activity, sum, currencyId).format()
            activity.binding.auctionSheet.priceLabel.text =
                activity.getString(R.string.label_set_calculated_price, formatted)
        }
    }
            }

            else -> {
    // This branch serves every kind not matched above, so target must be a RateItemsAdapter and
    // extra a ClickableItemViewHolder.
    val adapter = target as RateItemsAdapter
    val holder = extra as ClickableItemViewHolder
    val callback = adapter.listener as (Any?) -> Any?
    callback.invoke(holder.itemView)
            }

        }
    }
}
