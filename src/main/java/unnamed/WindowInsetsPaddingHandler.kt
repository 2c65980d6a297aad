/*
 * Routes one two-argument callback to per-screen logic: the selector picks a branch, and that
 * branch casts the host to one screen class and casts p1 and p2 to the types it expects. Most
 * branches take a view and its ViewInsets and pad the screen so content clears the system bars,
 * adding the top inset to a root and the bottom inset to a content container, sometimes on top of
 * a dimension resource. Selectors 5, 11, 13, 14 and 21 instead start an auction driver check, open
 * a row popup, store a contact or delay a keyboard inset. No state is kept here; every change
 * lands on the host.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.launch

import moxy.presenterScope

import ru.seltetia.cydera.ui.activities.AboutAppActivity
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.ForgotAnythingInATaxiActivity
import ru.seltetia.cydera.ui.activities.LicenseAgreementsActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.LanguageSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity
import ru.seltetia.cydera.ui.fragment.HelpHintFragment
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.admin.AdminActivity
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity

/**
 * Two-argument callback shared by several screens; [selector] picks the handler and [host] is the screen it works on.
 */
class WindowInsetsPaddingHandler(@JvmField val host: Any, @JvmField val selector: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Each branch casts host, p1 and p2 without checks, so a selector paired with the wrong host
     * class or argument types throws ClassCastException. Selectors 0 to 28 have their own
     * branches, and any other value, negative ones included, reaches the else branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (selector) {
            0 -> {
                // updatePadding from core-ktx replaces only the side it names and keeps the other
                // three paddings, so the top and bottom updates here do not undo each other or any
                // padding set in layout.
                with(host as AboutAppActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val root = binding.root as FrameLayout
                    root.updatePadding(top = insets.statusBarInsets.top)
                    val content = binding.content as LinearLayout
                    content.updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            1 -> {
                with(host as AddBankCardActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    // Unlike branch 0, the top inset comes from the value
                    // InsetsHelpers.checkedInsets returns for the view and insets, not from
                    // statusBarInsets; the view argument is passed in only for that call.
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as FrameLayout).updatePadding(top = topInset)
                    val cardContent = binding.cardContent as CardView
                    // The bottom inset here is read from systemBarInsets, while sibling branches
                    // such as 6 and 12 read navigationBarInsets for the same card layout.
                    val bottomInset = insets.systemBarInsets.bottom
                    // The card's bottom content padding is the dimension resource plus the bar
                    // inset. For example, if the dimension resolves to 16 px and the inset is 48
                    // px, the padding becomes 64 px.
                    ViewUtils.setContentPaddingBottom(cardContent, resources.getDimensionPixelSize(2131165370) + bottomInset)
                }
            }

            2 -> {
                with(host as AddBusinessCardActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as FrameLayout).updatePadding(top = topInset)
                    val cardContent = binding.content as CardView
                    val bottomInset = insets.systemBarInsets.bottom
                    ViewUtils.setContentPaddingBottom(cardContent, resources.getDimensionPixelSize(2131165370) + bottomInset)
                }
            }

            3 -> {
                with(host as AdminActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    // The root and pager here are used without casts. The root gets the top inset
                    // and the pager gets the navigation bar's bottom inset.
                    binding.root.updatePadding(top = topInset)
                    binding.pager.updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            4 -> {
                with(host as AppSettingsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    (binding.viewRecyclerView as RecyclerView).updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            5 -> {
                with(host as AuctionOrdersFragment) {
                    // In this branch p1 and p2 are ids, not a view and insets: the auction order
                    // id and the id of the driver whose offer was chosen.
                    val orderId = p1 as String
                    val driverId = p2 as String
                    // A null context means the fragment is not attached, so the tap is dropped and
                    // the presenter is not touched.
                    if (context != null) {
                        val presenter = requirePresenter()
                        // Price this driver offered for the order, if the order is loaded and has such an offer.
                        val price = synchronized(presenter.loadedOrders) {
                            presenter.loadedOrders
                                .firstOrNull { it.auctionId == orderId }
                                ?.offers
                                ?.firstOrNull { it.driver.id == driverId }
                                ?.driverPrice
                        }
                        // Nothing happens when the order is not loaded, the driver has no offer
                        // there, or the price is negative. A price of 0 is accepted.
                        if (price != null && price >= 0) {
                            val job = presenter.driverSelectionJob
                            // A new check starts only when there is no previous job or it has
                            // finished. Taps made while a check is still running are ignored
                            // instead of queued.
                            if (job == null || !job.isActive) {
                                presenter.driverSelectionJob = presenter.presenterScope.launch {
                                    // The price found under the lock is passed along, so
                                    // checkRemoteStatus gets the same value that passed the range
                                    // test above.
                                    presenter.checkRemoteStatus(orderId, driverId, price)
                                }
                            }
                        }
                    }
                }
            }

            6 -> {
                with(host as AuctionRulesActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as FrameLayout).updatePadding(top = topInset)
                    val cardContent = binding.cardContent as CardView
                    val bottomInset = insets.navigationBarInsets.bottom
                    ViewUtils.setContentPaddingBottom(cardContent, resources.getDimensionPixelSize(2131165370) + bottomInset)
                }
            }

            7 -> {
                with(host as BecomeBusinessActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    // This screen does not pad its root by the top inset. It hands the inset to
                    // appNotifier instead, if that view exists.
                    appNotifier?.setTopOffset(topInset)
                    val cardContent = binding.content as CardView
                    val bottomInset = insets.systemBarInsets.bottom
                    ViewUtils.setContentPaddingBottom(cardContent, resources.getDimensionPixelSize(2131165370) + bottomInset)
                }
            }

            8 -> {
                with(host as BlackListActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    (binding.content as ConstraintLayout).updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            9 -> {
                with(host as DiscountCardsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    binding.root.updatePadding(top = topInset)
                    // DiscountCardsActivity's binding views are padded without casts; the list
                    // takes the navigation bar inset so its last rows can scroll clear of the bar.
                    binding.viewRecyclerView.updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            10 -> {
                with(host as EmailSettingsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    val content = binding.content as LinearLayout
                    val bottomInset = insets.navigationBarInsets.bottom
                    // The LinearLayout's bottom padding is the dimension resource plus the
                    // navigation bar inset. For example, with a 24 px dimension and a 48 px inset
                    // it becomes 72 px.
                    content.updatePadding(bottom = resources.getDimensionPixelSize(2131165313) + bottomInset)
                }
            }

            11 -> {
                with(host as FavoriteAddressesFragment) {
                    val parent = p1 as View
                    val anchor = p2 as View
                    // -1 matches RecyclerView.NO_POSITION, so a null binding and a view that is
                    // not a current adapter child both take the same path and skip the popup.
                    var position = -1
                    if (binding != null) {
                        position = binding!!.recyclerView.getChildAdapterPosition(parent)
                    }
                    if (position >= 0) {
                        // The row's adapter position is saved in selected before the popup is
                        // shown.
                        selected = position
                        // The popup is built once, on first use.
                        if (helper == null) {
                            // With no activity the popup is not built and helper stays null. The
                            // safe call below then shows nothing, and the next tap tries to build
                            // it again.
                            val hostActivity = activity
                            if (hostActivity != null) {
                                // The popup is given a FavoriteAddressesClickHandler created with
                                // this fragment, so item clicks are passed back to the fragment.
                                val popup = ItemPopup(hostActivity, FavoriteAddressesClickHandler(this, 1))
                                helper = popup
                                val firstItem = PopupMenuItem(0)
                                firstItem.setTitle(hostActivity, 2131886276)
                                val secondItem = PopupMenuItem(1)
                                secondItem.setTitle(hostActivity, 2131886213)
                                val thirdItem = PopupMenuItem(2)
                                thirdItem.setTitle(hostActivity, 2131886203)
                                // The three items get ids 0, 1 and 2 in the order they are listed,
                                // each titled from a string resource.
                                popup.setItems(listOf(firstItem, secondItem, thirdItem))
                            }
                        }
                        // The popup is anchored to p2, the view that was tapped inside the row,
                        // and not to the row itself.
                        helper?.showAnchoredTo(anchor, false)
                    }
                }
            }

            12 -> {
                with(host as FavoritePlacesParentActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as FrameLayout).updatePadding(top = topInset)
                    val cardContent = binding.cardContent as CardView
                    val bottomInset = insets.navigationBarInsets.bottom
                    ViewUtils.setContentPaddingBottom(cardContent, resources.getDimensionPixelSize(2131165370) + bottomInset)
                }
            }

            13 -> {
                with(host as FavoriteTemplatesFragment) {
                    val parent = p1 as View
                    val anchor = p2 as View
                    var position = -1
                    if (binding != null) {
                        position = binding!!.recyclerView.getChildAdapterPosition(parent)
                    }
                    if (position >= 0) {
                        selected = position
                        // The popup is built once, on first use.
                        if (helper == null) {
                            val hostActivity = activity
                            if (hostActivity != null) {
                                // This is the same lazy pattern as branch 11, but with a
                                // FavoriteTemplatesClickHandler and four items.
                                val popup = ItemPopup(hostActivity, FavoriteTemplatesClickHandler(this, 2))
                                helper = popup
                                val firstItem = PopupMenuItem(0)
                                firstItem.setTitle(hostActivity, 2131886282)
                                val secondItem = PopupMenuItem(1)
                                secondItem.setTitle(hostActivity, 2131886163)
                                val thirdItem = PopupMenuItem(2)
                                thirdItem.setTitle(hostActivity, 2131886213)
                                val fourthItem = PopupMenuItem(3)
                                fourthItem.setTitle(hostActivity, 2131886203)
                                // The items use ids 0 to 3. The last two titles use the same
                                // string resources as the second and third items of the address
                                // popup.
                                popup.setItems(listOf(firstItem, secondItem, thirdItem, fourthItem))
                            }
                        }
                        helper?.showAnchoredTo(anchor, false)
                    }
                }
            }

            14 -> {
                with(host as FindAddressManuallyActivity) {
                    val phone = p1 as String?
                    val name = p2 as String?
                    contactPhone = if (phone != null && phone.isNotEmpty()) phone else null
                    contactName = if (phone == null || phone.isEmpty()) null else name
                    val currentPhone = contactPhone
                    // The chip badge shows only while a non-empty phone is stored, so it hides
                    // again when the contact is cleared.
                    binding.chip.set_badge_visible(currentPhone != null && currentPhone.isNotEmpty())
                }
            }

            15 -> {
                with(host as FindCityActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    (binding.viewContentParent as ConstraintLayout).updatePadding(bottom = insets.systemBarInsets.bottom)
                }
            }

            16 -> {
                with(host as ForgotAnythingInATaxiActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as FrameLayout).updatePadding(top = topInset)
                    (binding.viewRecyclerView as RecyclerView).updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            17 -> {
                with(host as HelpHintFragment) {
                    val v = p1 as View
                    val insets = p2 as ViewInsets
                    // The top inset is stored in topOffset before it is applied, so the fragment
                    // keeps the value for later use.
                    topOffset = InsetsHelpers.checkedInsets(v, "v", insets, "insets", insets).top
                    v.context
                    // The inset is applied as a top margin through applyTopMargin rather than as
                    // padding on a view here.
                    applyTopMargin(topOffset)
                }
            }

            18 -> {
                with(host as LanguageSettingsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    // Both views are used without casts. The root takes the status bar top and the
                    // list takes the navigation bar bottom.
                    binding.root.updatePadding(top = insets.statusBarInsets.top)
                    binding.viewRecyclerView.updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            19 -> {
                with(host as LicenseAgreementsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    val cardContent = binding.cardContent as CardView
                    val bottomInset = insets.navigationBarInsets.bottom
                    // The padding is built like the other card screens: the dimension resource
                    // plus the navigation bar's bottom inset.
                    ViewUtils.setContentPaddingBottom(cardContent, resources.getDimensionPixelSize(2131165370) + bottomInset)
                }
            }

            20 -> {
                with(host as MainActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    // Both insets are stored in MainActivity fields, so other parts of the
                    // activity can read them without waiting for the next insets pass.
                    topInset = InsetsHelpers.checkedInsets(view, "view", insets, "insets", insets).top
                    bottomInset = insets.navigationBarInsets.bottom
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = topInset
                    // The as? cast above skips the margin when the view's layout params do not
                    // support margins. The notification view still gets the offset, if it exists.
                    appNotificationView?.setTopOffset(topInset)
                }
            }

            21 -> {
                with(host as MainAuctionFragment) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    // Any pending message 0 is dropped before a new one is queued. Several inset
                    // changes within 150 ms then deliver only the last keyboard height; for
                    // example, updates at 0, 50 and 100 ms lead to one message at about 250 ms.
                    handler.removeMessages(0)
                    // The keyboard's bottom inset travels in arg1 of the message, and arg2 is 0.
                    handler.sendMessageDelayed(handler.obtainMessage(0, insets.imeInsets.bottom, 0), 150L)
                }
            }

            22 -> {
                // The binding is nullable here, so no padding is applied while the fragment has no
                // view.
                with(host as MainOrderFragment) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding?.content as ConstraintLayout?)?.updatePadding(bottom = insets.navigationBarInsets.bottom)
                }
            }

            23 -> {
                with(host as MainPickupFragment) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding?.bottomContainer as ConstraintLayout?)?.let { bottomContainer ->
                        val bottomInset = insets.navigationBarInsets.bottom
                        // The fragment reads resources through the view's context. The container's
                        // bottom padding is the dimension resource plus the navigation bar inset,
                        // and nothing is done when the binding is null.
                        bottomContainer.updatePadding(bottom = view.context.resources.getDimensionPixelSize(2131166258) + bottomInset)
                    }
                }
            }

            24 -> {
                with(host as NameSettingsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    val content = binding.content as LinearLayout
                    val bottomInset = insets.navigationBarInsets.bottom
                    // This is the same sum as the email and notification settings screens: the
                    // dimension resource plus the navigation bar's bottom inset.
                    content.updatePadding(bottom = resources.getDimensionPixelSize(2131165313) + bottomInset)
                }
            }

            25 -> {
                with(host as NotificationOrderHasCompletedActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    // The root of this screen is a ConstraintLayout, and the same top inset is
                    // also passed to the notification view.
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as ConstraintLayout).updatePadding(top = topInset)
                    appNotificationView?.setTopOffset(topInset)
                }
            }

            26 -> {
                with(host as NotificationSettingsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding.root as FrameLayout).updatePadding(top = insets.statusBarInsets.top)
                    val content = binding.content as LinearLayout
                    val bottomInset = insets.navigationBarInsets.bottom
                    content.updatePadding(bottom = resources.getDimensionPixelSize(2131165313) + bottomInset)
                }
            }

            27 -> {
                with(host as OrderDetailsActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    // The root gets the top inset and viewParent gets the navigation bar bottom,
                    // so the page clears both bars.
                    binding.root.updatePadding(top = topInset)
                    binding.viewParent.updatePadding(bottom = insets.navigationBarInsets.bottom)
                    // The notification view, if present, is offset by the same top inset used for
                    // the root padding.
                    appNotificationView?.setTopOffset(topInset)
                    requestCode = insets.navigationBarInsets.bottom
                }
            }

            28 -> {
                // The nullable binding means no padding is applied when the dialog view is not
                // created.
                with(host as OrderOptionsFragment) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    (binding?.dialog as LinearLayout?)?.updatePadding(
                        bottom = insets.navigationBarInsets.bottom
                    )
                }
            }

            else -> {
                // Any selector outside 0 to 28 lands here and expects an OrderPaymentActivity
                // host.
                with(host as OrderPaymentActivity) {
                    val view = p1 as View
                    val insets = p2 as ViewInsets
                    val topInset = InsetsHelpers.checkedInsets(view, "<unused var>", insets, "insets", insets).top
                    (binding.root as FrameLayout).updatePadding(top = topInset)
                    (binding.viewParent as ConstraintLayout).updatePadding(bottom = insets.navigationBarInsets.bottom)
                    appNotificationView?.setTopOffset(topInset)
                }
            }
        }
        // Each branch falls through to this line, so callers receive Unit unless a cast throws.
        return Unit
    }
}
