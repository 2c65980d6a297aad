/*
 * Handles two kinds of clicks on the pickup screen, chosen by kind: 0 for list rows passed as a
 * View, any other value for an option id picked in the payment sheet. A row click adds a favorite
 * or recent address through the presenter or opens the favorite-address editor for an empty slot.
 * For an order row it stores the order in tariffSheet and shows a cash or card sheet titled with
 * the order's addresses. The sheet's own handler, created here with kind 1, later reads
 * tariffSheet back, so the row click must happen before an option can be applied.
 */
package unnamed

import ru.seltetia.cydera.R
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment

internal class MainPickupClickHandler(
    private val fragment: MainPickupFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val view = p1 as View
                // A missing binding gives -1, and so does a view the adapter no longer knows
                // (NO_POSITION is -1); either way the handler returns without doing anything.
                val pos = fragment.binding?.recyclerView?.getChildAdapterPosition(view) ?: -1

                val item = if (pos >= 0) {
                    fragment.listAdapter?.items?.getOrNull(pos)
                } else {
                    null
                } ?: return

                when (item) {
                    is FavoriteAddressItem -> {
                        fragment.presenter.addAddress(item.address)
                    }
                    is RecentAddressItem -> {
                        fragment.presenter.addAddress(item.address)
                    }
                    is PickupOrderItem -> {
                        val tariff = item.order

                        // The sheet is built once and reused, so later order clicks only update
                        // tariffSheet and the title.
                        if (fragment.dialog == null) {
                            fragment.dialog = ItemPickerBottomSheet(
                                fragment.requireContext(),
                                MainPickupClickHandler(fragment, 1)
                            )
                            fragment.dialog!!.setItems(
                                listOf(
                                    LabeledItem(
                                        0,
                                        fragment.getString(R.string.order_cash),
                                        R.drawable.ui_cash_24
                                    ),
                                    LabeledItem(
                                        1,
                                        fragment.getString(R.string.order_card),
                                        R.drawable.ui_credit_card_24
                                    )
                                )
                            )
                        }

                        // The kind-1 handler reads this when an option is picked, so it is set
                        // before the sheet is shown.
                        fragment.tariffSheet = tariff
                        fragment.dialog?.show()

                        val services = tariff.getAllAddresses()
                        // The offsets below assume each address takes getStatusText().length
                        // characters, followed by a single space separator.
                        val servicesStr = services.joinToString(" ", transform = SwitchFunction1(2) as (AddressEntity) -> CharSequence)
                        val spannable = SpannableString(servicesStr)
                        val divider = fragment.requireContext().getDrawable(R.drawable.image_cloud_divider)
                        if (divider != null) {
                            val size = fragment.resources.getDimension(R.dimen.selector_text_size).toInt()
                            // Height is 27% of the width: with a 40 px text size the divider is 40
                            // by 10 px.
                            divider.setBounds(0, 0, size, (size * 0.27).toInt())
                            var offset = 0
                            // One divider per gap covers the separator space: with status texts of
                            // 4 and 6 characters first, spans go on index 4 and index 11 (4 + 1 +
                            // 6).
                            for (i in 0 until services.size - 1) {
                                val span = ImageSpan(divider, ImageSpan.ALIGN_BASELINE)
                                offset += services[i].getStatusText().length
                                spannable.setSpan(span, offset, offset + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                offset += 1
                            }
                        }

                        fragment.dialog?.let { sheet ->
                            val tv = sheet.titleView
                            // An order with no addresses joins to an empty string, so the title
                            // stays hidden.
                            if (spannable.isEmpty()) {
                                tv.setVisibility(View.GONE)
                            } else {
                                tv.setVisibility(View.VISIBLE)
                                tv.text = spannable
                            }
                        }
                    }
                    is EmptyFavoriteItem -> {
                        fragment.tabType = item.type

                        // Only HOME and JOB get a title; UNKNOWN passes an empty one to the
                        // editor.
                        val fragmentTitle = when (item.type) {
                            FavoriteAddressType.UNKNOWN -> ""
                            FavoriteAddressType.HOME -> fragment.getString(R.string.main_pick_up_total_title)
                            FavoriteAddressType.JOB -> fragment.getString(R.string.main_pick_up_history_title)
                        }

                        fragment.resultLauncher.launch(FavoriteAddressRequest(
                            address = null,
                            title = fragmentTitle
                        ))
                    }
                }
            }
            else -> {
                // Option ids match the items set above: 0 is cash, 1 is card.
                val selectedOption = p1 as Int
                val selectedTariff = fragment.tariffSheet
                // Without a stored order the choice is ignored.
                if (selectedTariff != null) {
                    val services = selectedTariff.getAllAddresses()

                    val presenter = fragment.presenter
                    val isCard = selectedOption == 1

                    // The card option reverses the route order, while cash keeps it as returned.
                    val tariffServices = if (isCard) {
                        services.reversed()
                    } else {
                        services
                    }

                    presenter.orderBuilder.setRoute(tariffServices)

                    presenter.showNextStep()
                }
            }
        }
    }
}
