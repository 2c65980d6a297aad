/*
 * Implements one View.OnClickListener for many screens. The kind fixed at construction picks one
 * branch of onClick, and that branch casts target to the type it expects, so a kind paired with a
 * target of another type throws ClassCastException. Kinds without their own branch fall to the
 * else branch, which casts target to PreparingOrderAdapter2. List branches turn the clicked view
 * into an adapter position and ignore clicks at -1 or past the backing list. Other branches
 * forward the view to a callback on the target, finish an activity with a result, start an
 * activity for a result, or drive a presenter.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderReasonActivity
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestTariffFragment
import tgf.core.view.text.DigitInputEditText

class ClickDispatcher4(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each listener instance runs a single action, selected by kind.
        when (kind) {
            // Kinds 0, 13 and 14 (map SDK road-event button, material's clear-text end icon,
            // compass control) are in ClickDispatcher4Internals.kt, and so are kinds 7, 8,
            // 17, 18 and 27, which nothing in the app builds and whose types stand nowhere in the
            // tree.
            1 -> {
                // The toast is shown before the log cleanup, so it appears even when no provider
                // is set or the deletion fails.
                Toast.makeText((target as View).context, "Ok", Toast.LENGTH_SHORT).show()
                // Cleanup runs only when ByteStrings.provider is set, and the provider is cast to
                // AbstractFileLogger to reach its logs directory.
                val provider = ByteStrings.provider
                if (provider != null) {
                    val lDir = (provider as AbstractFileLogger).logsDir
                    // Any Throwable from the existence check or the recursive delete is caught and
                    // dropped, so a file error never escapes the click.
                    try {
                        if (lDir.exists()) {
                            AbstractFileLogger.deleteRecursively(lDir)
                        }
                    } catch (e: Throwable) {
                        // ignore
                    }
                }
            }
            2 -> (target as SettingsAdapter).onViewClick.invoke(view)
            3 -> (target as AuctionOrdersFragment).requirePresenter().loadOrders()
            4 -> {
                val activity = target as AuctionRulesActivity
                // If the rules are already accepted, the activity returns RESULT_OK at once.
                // Otherwise the agreement action is launched in the activity's scope.
                if (activity.rulesAccepted) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.scope.launch { AuctionRulesAgreementAction(activity)() }
                }
            }
            5 -> {
                val popup = target as ItemPopup
                // The position is taken from popup.list. When the list is null the position is -1,
                // and item handling is skipped.
                val index = popup.list?.getChildAdapterPosition(view) ?: -1
                if (index >= 0) {
                    val checked = popup.items.getOrNull(index)
                    if (checked != null) {
                        val res = checked.id
                        // A visible item flips its checked flag, redraws only its own row, and
                        // reports its id and new state to tracker. Any other item sends only its
                        // id to onItemClick.
                        if (checked.visible) {
                            checked.checked = !checked.checked
                            popup.adapter.notifyItemChanged(index)
                            popup.tracker?.invoke(res, checked.checked)
                        } else {
                            popup.onItemClick?.invoke(res)
                        }
                    }
                }
                // This post happens on every click with a 500 ms delay, even when the position or
                // the item was invalid.
                popup.mainHandler.postDelayed(RunnableDispatcher(popup, 5), 500L)
            }
            6 -> {
                val activity = target as BecomeBusinessActivity
                // The result comes back to the activity's onActivityResult with request code 1005.
                activity.startActivityForResult(Intent(activity, PhoneBookActivity::class.java), 1005)
            }
            9 -> {
                val adapter = target as PriceChipAdapter
                // The position is read only while the adapter holds a recyclerView. A view whose
                // parent is not a RecyclerView gives -1, and the click is dropped.
                val index = if (adapter.recyclerView != null) ((view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: -1) else -1
                if (index >= 0) {
                    // getOrNull guards against a stale position. For example, index 3 on a list of
                    // 3 prices gives null, and no callback runs.
                    val price = adapter.prices.getOrNull(index)
                    if (price != null) {
                        adapter.onPriceClick.invoke(price)
                    }
                }
            }
            10 -> (target as CancelOrderReasonActivity).finish()
            11 -> (target as CaptchaFragment).validateAndSubmit()
            12 -> {
                val picker = target as ItemPickerBottomSheet
                val index = ((view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: -1)
                if (index >= 0) {
                    val item = picker.items.getOrNull(index) as LabeledItem?
                    if (item != null) {
                        picker.on_item_click.invoke(item.id)
                    }
                }
                // Dismissal depends only on enabled, so an enabled picker closes even when no item
                // matched the click.
                if (picker.enabled) {
                    picker.dismiss()
                }
            }
            15 -> {
                val text = target as DigitInputEditText
                // The selection changes only while the field has focus. A click on a field without
                // focus leaves it unchanged.
                if (text.isFocused) {
                    text.setTextSelection(false)
                }
            }
            16 -> {
                val adapter = target as DiscountCardsAdapter
                val index = if (adapter.recyclerView != null) ((view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: -1) else -1
                if (index >= 0) {
                    // Entries without a card are skipped, so the callback only ever receives a
                    // card id.
                    val card = adapter.items.getOrNull(index)?.card
                    if (card != null) {
                        adapter.on_click.invoke(card.id)
                    }
                }
            }
            // arg is cast to a one-argument function and called with the clicked view. Its return
            // value is discarded.
            19 -> ((target as RouteListAdapter).arg as (Any?) -> Any?).invoke(view)
            20 -> ((target as TabAndPromoAdapter).onClickListener as (Any?) -> Any?).invoke(view)
            21 -> {
                val presenter = (target as FastestTariffFragment).presenter
                // Selection happens only when findTariff returns a tariff, but the loading state
                // below is set to true in either case.
                val tariff = presenter.tariffsInteractor.findTariff(2000000)
                if (tariff != null) {
                    presenter.preparingOrderInteractor.onTariffSelected(tariff)
                }
                presenter.viewState.setLoading(true)
            }
            22 -> {
                val presenter = (target as FavoriteAddressesFragment).presenter
                // Presenter state is reset before the editor opens for a new address.
                presenter.isLoading = false
                presenter.address = null
                presenter.searchQuery = null
                presenter.viewState.openAddressEditor(null)
            }
            23 -> (target as FavoriteTemplatesAdapter).onItemClick.invoke(view)
            24 -> {
                val fragment = target as FavoriteTemplatesFragment
                val context = fragment.context
                // Fragment.context is null while the fragment is detached, and then the click does
                // nothing.
                if (context != null) {
                    // The result returns to the fragment's onActivityResult with request code
                    // 1123.
                    fragment.startActivityForResult(Intent(context, OrderTemplateActivity::class.java), 1123)
                }
            }
            25 -> (target as AddressSearchAdapter).onItemClick.invoke(view)
            26 -> {
                val activity = target as FindCityActivity
                val index = ((view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: -1)
                if (index >= 0) {
                    // The chosen PlaceSummary goes back under EXTRA_SELECTED_DB_ZONE with
                    // RESULT_OK, and the activity finishes. With an invalid position or a null
                    // item, the activity stays open.
                    val item = (activity.citiesAdapter?.items as ArrayList<*>?)?.getOrNull(index) as PlaceSummary?
                    if (item != null) {
                        val data = Intent().apply {
                            putExtra("EXTRA_SELECTED_DB_ZONE", item)
                        }
                        activity.setResult(Activity.RESULT_OK, data)
                        activity.finish()
                    }
                }
            }
            28 -> (target as ViewTypeAdapter).onViewClick.invoke(view)
            else -> (target as PreparingOrderAdapter2).on_item_click.invoke(view)
        }
    }

}
