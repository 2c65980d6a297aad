/*
 * Implements a two-argument function whose behaviour is picked by the integer kind fixed at
 * construction; each branch casts target to the screen or helper class that kind expects, and
 * casts p1 and p2 to that kind's argument types. Most kinds act as window-inset listeners: p1 is
 * the view and p2 the WindowInsetsCompat, and the branch sets the root's top padding and the
 * bottom padding of one content view from navigation-bar or IME insets, then returns Unit. Kinds
 * 2, 4, 7, 8 and 9 handle taps on list rows by finding the row's adapter position and showing or
 * acting on an item. Kinds 13 and 24 compare two CarClass values and return that result. A target
 * or argument of the wrong type fails with ClassCastException at its cast, kind 17 throws
 * UnsupportedOperationException, and any kind without a branch of its own reaches the
 * theme-settings handler at the end.
 */
package unnamed

import androidx.cardview.widget.CardView
import androidx.core.view.WindowInsetsCompat
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.OrderRatingActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.ThemeSettingsActivity
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionDetailsActivity
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoTFChildFragment

/**
 * Two-argument callback that runs one of several screen handlers, chosen by [kind].
 */
public class CallbackDispatcher4(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Function2<Any?, Any?, Any> {
    /**
     * The return type is Any, so inset and click branches end in Unit while the comparator kinds
     * return the compare result as it is; p1 and p2 are cast without checks, so their meaning
     * depends entirely on kind.
     */
    override fun invoke(p1: Any?, p2: Any?): Any = when (kind) {
        0 -> {
            val activity = target as OrderRatingActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = OrderRatingActivity.ratingCode
            // The top value from GeneralHelpers.stateFlowOf replaces only the root's top padding,
            // and the other three sides keep their current values. For example, a top of 63 px
            // gives paddingTop 63, and a repeat dispatch with the same insets leaves the layout as
            // it was.
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.root
                        .apply { setPadding(paddingLeft, statusBar, paddingRight, paddingBottom) }
                }
            activity.binding.cardContent
                .apply {
                    // The card's bottom content padding is computed from scratch as the navigation
                    // bar's bottom inset plus card_content_padding_bottom. For example, 48 px + 24
                    // px gives 72 px, and because the earlier padding is not added in, repeated
                    // inset passes never build up.
                    AndroidUtils.setContentPaddingBottom(this, ViewUtils.navigationBarInsets(insets).bottom + activity.resources.getDimensionPixelSize(
                        R.dimen.card_content_padding_bottom))
                }
            Unit
        }
        1 -> {
            val activity = target as OrderTemplateActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = OrderTemplateActivity.NO_OFFSET
            // Same steps as kind 0 for the template screen, but binding.container is cast to
            // CardView, so a layout where container is some other view type throws
            // ClassCastException here.
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.root
                        .apply { setPadding(paddingLeft, statusBar, paddingRight, paddingBottom) }
                }
            (activity.binding.container as CardView)
                .apply {
                    AndroidUtils.setContentPaddingBottom(this, ViewUtils.navigationBarInsets(insets).bottom + activity.resources.getDimensionPixelSize(
                        R.dimen.card_content_padding_bottom))
                }
            Unit
        }
        2 -> {
            val fragment = target as OrderTypeAutoTFChildFragment
            val view = p1 as View
            val index = p2 as Int
            // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the view is not a
            // bound child, and a null recyclerView also gives -1, so the guard below skips both
            // cases.
            val adapterPosition = fragment.recyclerView?.getChildAdapterPosition(view) ?: -1
            if (adapterPosition >= 0) {
                // getOrNull gives null rather than throwing when the position is past the end of
                // the item list, and a null or missing adapter gives null too.
                val item = fragment.adapter?.items?.getOrNull(adapterPosition)
                if (item is ReferenceTariffGroup) {
                    // Only ReferenceTariffGroup rows respond, and p2 picks an option inside that
                    // group. For example, index 2 in a group of two options gives null and nothing
                    // is shown.
                    val option = item.items.getOrNull(index)
                    if (option != null) {
                        val presenter = fragment.tariffPagePresenter()
                        // The presenter gets the group's tariff together with the id of the chosen
                        // option, not the option's index.
                        presenter.showTariff(item.tariff.getTariff(), option.option.id)
                    }
                }
            }
            Unit
        }
        3 -> {
            val activity = target as OrdersHistoryActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = OrdersHistoryActivity.TAB_ORDERS
            // The top padding here comes straight from ViewUtils.statusBarInsets rather than from
            // GeneralHelpers.stateFlowOf as in kinds 0 and 1.
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, ViewUtils.statusBarInsets(insets).top, paddingRight, paddingBottom)
                }
            // The navigation bar's bottom inset pads the pager so its last content clears that
            // bar.
            val navigationBar = ViewUtils.navigationBarInsets(insets).bottom
            activity.binding.viewPager
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, navigationBar)
                }
            Unit
        }
        4 -> {
            val fragment = target as OrdersHistoryFragment
            // In this kind the argument order is reversed compared with the inset kinds: p1 is the
            // tapped order and p2 is the view the popup is anchored to.
            val order = p1 as TgfOrder
            val view = p2 as View
            val activity = fragment.activity
            // A null activity makes the whole tap a no-op, so lastOrder is left unchanged.
            if (activity != null) {
                // lastOrder is overwritten on every tap, so it always holds the order tapped most
                // recently.
                fragment.lastOrder = order
                // The popup and its positioner are created once, on the first tap, and kept in
                // dialogHelper; later taps reuse them and only replace the item list.
                if (fragment.dialogHelper == null) {
                    val popup = ItemPopup(activity, MultiLambda(15, fragment, activity))
                    fragment.dialogHelper = popup
                    popup.positioner = LambdaDispatcher(fragment, 3)
                }
                // The menu is rebuilt on every tap because its entries depend on the order's
                // status. Each action keeps a fixed id from 0 to 5 even when entries are left out;
                // for example, an order that is not cancelable, is repeatable and is not active
                // gets ids 1, 2 and 4.
                val items = ArrayList<TextItemState>()
                if (order.status.isCancelable()) {
                    items.add(TextItemState(0).apply { setTextFromResource(activity, 2131886180) })
                }
                items.add(TextItemState(1).apply { setTextFromResource(activity, 2131886282) })
                items.add(TextItemState(2).apply { setTextFromResource(activity, 2131886163) })
                if (!order.status.isRepeatable) {
                    items.add(TextItemState(3).apply { setTextFromResource(activity, 2131886229) })
                }
                items.add(TextItemState(4).apply { setTextFromResource(activity, 2131886240) })
                if (order.isActiveStatus) {
                    items.add(TextItemState(5).apply { setTextFromResource(activity, 2131886179) })
                }
                fragment.dialogHelper?.setItems(items)
                fragment.dialogHelper
                    ?.showAnchoredTo(view, true)
            }
            Unit
        }
        5 -> {
            val activity = target as PasswordSettingsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = PasswordSettingsActivity.DEFAULT_ID
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, ViewUtils.statusBarInsets(insets).top, paddingRight, paddingBottom)
                }
            val navigationBar = ViewUtils.navigationBarInsets(insets).bottom
            // The content's bottom padding is bottom_bar_show_amount plus the navigation bar
            // inset. For example, 56 px + 48 px gives 104 px, and the value is recomputed on each
            // pass rather than added to the old one.
            val bottomBarSize = activity.resources.getDimensionPixelSize(R.dimen.bottom_bar_show_amount)
            activity.binding.contentLayout
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, bottomBarSize + navigationBar)
                }
            Unit
        }
        6 -> {
            val activity = target as PaymentSettingsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = PaymentSettingsActivity.DEFAULT_PAGE_POSITION
            // Only the root's top padding is adjusted for this screen, and it is written only when
            // the value has changed; no card or bottom padding is touched.
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.root
                        .apply {
                            if (paddingTop != statusBar) {
                                setPadding(paddingLeft, statusBar, paddingRight, paddingBottom)
                            }
                        }
                }
            Unit
        }
        7 -> {
            val fragment = target as PaymentSettingsBusinessFragment
            val anchorView = p1 as View
            val parentView = p2 as View
            // p2 is the row, used to find the adapter position, and p1 is the view the popup is
            // anchored to.
            val adapterPosition = fragment.binding?.recyclerView?.getChildAdapterPosition(parentView) ?: -1
            if (adapterPosition >= 0) {
                fragment.selectedPosition = adapterPosition
                // The popup is built only while the fragment has an activity. If the activity is
                // null on the first tap, navigator stays null, the call below shows nothing, and a
                // later tap tries again.
                if (fragment.navigator == null) {
                    fragment.activity?.let { activity ->
                        val popup = ItemPopup(activity, PaymentSettingsClickHandler(fragment, 2))
                        fragment.navigator = popup
                        // The item list is set once, when the popup is created, with two fixed
                        // entries whose ids are 0 and 1.
                        popup.setItems(listOf(
                            TextItemState(0).apply { setTextFromResource(activity, 2131886213) },
                            TextItemState(1).apply { setTextFromResource(activity, 2131886203) }
                        ))
                    }
                }
                fragment.navigator
                    ?.showAnchoredTo(anchorView, false)
            }
            Unit
        }
        8 -> {
            val fragment = target as PaymentSettingsCardsFragment
            val anchorView = p1 as View
            val parentView = p2 as View
            // Same flow as kind 7, but the row is looked up in cardList and its position goes to
            // selectedCardPosition.
            val adapterPosition = fragment.binding?.cardList?.getChildAdapterPosition(parentView) ?: -1
            if (adapterPosition >= 0) {
                fragment.selectedCardPosition = adapterPosition
                if (fragment.helper == null) {
                    fragment.activity?.let { activity ->
                        val popup = ItemPopup(activity, PaymentSettingsCardsCallback(fragment, 1))
                        fragment.helper = popup
                        popup.setItems(listOf(
                            TextItemState(0).apply { setTextFromResource(activity, 2131886308) },
                            TextItemState(1).apply { setTextFromResource(activity, 2131886203) }
                        ))
                    }
                }
                fragment.helper
                    ?.showAnchoredTo(anchorView, false)
            }
            Unit
        }
        9 -> {
            val fragment = target as PaymentSettingsFamilyFragment
            val anchorView = p1 as View
            val parentView = p2 as View
            // Same flow as kinds 7 and 8, but the popup has a single entry with id 0, and the
            // row's adapter position is stored in pendingCount.
            val adapterPosition = fragment.binding?.recyclerView?.getChildAdapterPosition(parentView) ?: -1
            if (adapterPosition >= 0) {
                if (fragment.helper == null) {
                    fragment.activity?.let { activity ->
                        val popup = ItemPopup(activity, PaymentSettingsFamilyCallback(fragment, 1))
                        fragment.helper = popup
                        popup.setItems(listOf(
                            TextItemState(0).apply { setTextFromResource(activity, 2131886203) }
                        ))
                    }
                }
                fragment.pendingCount = adapterPosition
                fragment.helper
                    ?.showAnchoredTo(anchorView, false)
            }
            Unit
        }
        10 -> {
            val fragment = target as PaymentSettingsPromoFragment
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            // Only the IME's bottom inset is used here, so the root's bottom padding follows the
            // keyboard height.
            val ime = ViewUtils.imeInsets(insets).bottom
            // takeIf gives null when the binding is missing or the padding already equals the
            // inset, so setPadding runs only on a real change. For example, a keyboard 800 px high
            // on padding 0 sets the padding to 800.
            fragment.binding?.root
                .takeIf { it?.paddingBottom != ime }
                .apply {
                    if (this != null) {
                        setPadding(paddingLeft, paddingTop, paddingRight, ime)
                    }
                }
            Unit
        }
        12 -> {
            val activity = target as PickAddressOnMapActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = PickAddressOnMapActivity.DEFAULT_VALUE
            val statusBar = GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
            ViewUtils.statusBarInsets(insets).top
            // currentPointIndex receives the navigation bar's bottom inset, in pixels.
            activity.currentPointIndex = ViewUtils.navigationBarInsets(insets).bottom
            // setContentPadding replaces all four content paddings, so any left, right or bottom
            // content padding set in the layout is cleared to 0.
            activity.binding.contentCard
                .setContentPadding(0, statusBar, 0, 0)
            activity.binding.footerCard
                .apply { AndroidUtils.setContentPaddingBottom(this, ViewUtils.navigationBarInsets(insets).bottom + activity.resources.getDimensionPixelSize(R.dimen.card_content_padding_bottom)) }
            // The notification view is optional; when it is null, no top offset is applied.
            activity.appNotificationView?.setTopOffset(statusBar)
            Unit
        }
        // Returns the result of cityRepository.compare unchanged, so this kind can only be built
        // with a PickupTariffsUtils target and CarClass arguments.
        13 -> {
            (target as PickupTariffsUtils).cityRepository.compare(p1 as CarClass, p2 as CarClass)
        }
        // Kinds 11 (a payment-type comparator) and 14 (the AR tracking screen's insets), which
        // nothing in the app builds, are in CallbackDispatcher4Internals.kt.
        15 -> {
            val activity = target as RadiosSettingsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = RadiosSettingsActivity.ZERO_VALUE
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, ViewUtils.statusBarInsets(insets).top, paddingRight, paddingBottom)
                }
            // The list's bottom padding is exactly the navigation bar inset, with no extra
            // dimension added.
            val navigationBar = ViewUtils.navigationBarInsets(insets).bottom
            activity.binding.recyclerView
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, navigationBar)
                }
            Unit
        }
        16 -> {
            val activity = target as RouteEditorActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = RouteEditorActivity.NO_VALUE
            // Same steps as kind 1, for the route editor, with the same CardView cast on
            // binding.container.
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.root
                        .apply { setPadding(paddingLeft, statusBar, paddingRight, paddingBottom) }
                }
            (activity.binding.container as CardView)
                .apply { AndroidUtils.setContentPaddingBottom(this, ViewUtils.navigationBarInsets(insets).bottom + activity.resources.getDimensionPixelSize(R.dimen.card_content_padding_bottom)) }
            Unit
        }
        // Kind 17 (kotlinx.coroutines' flow-collector context check) is a library internal, in
        // CallbackDispatcher4Internals.kt.
        17 -> throw UnsupportedOperationException("CallbackDispatcher4($kind)")
        18 -> {
            val activity = target as SelectCityActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = SelectCityActivity.NONE
            // The root takes the status bar's top inset, while the content view's bottom padding
            // follows the IME inset so the content is lifted above the keyboard.
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, ViewUtils.statusBarInsets(insets).top, paddingRight, paddingBottom)
                }
            val ime = ViewUtils.imeInsets(insets).bottom
            activity.binding.contentView
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, ime)
                }
            Unit
        }
        19 -> {
            val activity = target as SelectCountryActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = SelectCountryActivity.INITIAL_STATE
            // Same steps as kind 18, for the country picker.
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, ViewUtils.statusBarInsets(insets).top, paddingRight, paddingBottom)
                }
            val ime = ViewUtils.imeInsets(insets).bottom
            activity.binding.contentView
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, ime)
                }
            Unit
        }
        20 -> {
            val fragment = target as SigninPhoneFragment
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val footerText = fragment.binding.viewTvAgreement
            // The margin is changed only when the layout params are MarginLayoutParams. Assigning
            // layoutParams back requests a new layout, so the new bottom margin, equal to the IME
            // bottom inset, takes effect.
            val lp = footerText.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                lp.bottomMargin = ViewUtils.imeInsets(insets).bottom
            }
            footerText.layoutParams = lp
            Unit
        }
        21 -> {
            val activity = target as SitePromotionDetailsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            // Same steps as kind 0, but the padded card is binding.code cast to CardView and the
            // root is read through getRoot().
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.getRoot()
                        .apply { setPadding(paddingLeft, statusBar, paddingRight, paddingBottom) }
                }
            (activity.binding.code as CardView)
                .apply { AndroidUtils.setContentPaddingBottom(this, ViewUtils.navigationBarInsets(insets).bottom + activity.resources.getDimensionPixelSize(R.dimen.card_content_padding_bottom)) }
            Unit
        }
        22 -> {
            val activity = target as SitePromotionsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            GeneralHelpers.stateFlowOf(view, "<unused var>", insets, "insets", insets).top
                .let { statusBar ->
                    activity.binding.root
                        .apply { setPadding(paddingLeft, statusBar, paddingRight, paddingBottom) }
                }
            // The list is padded by the navigation bar's bottom inset, not the status bar's.
            val navigationBar = ViewUtils.navigationBarInsets(insets).bottom
            activity.binding.recyclerView
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, navigationBar)
                }
            Unit
        }
        23 -> {
            val activity = target as SpecialAbilitiesSettingsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = SpecialAbilitiesSettingsActivity.ZERO_VALUE
            // The status bar's top inset pads the root, and the content's bottom padding is
            // bottom_bar_show_amount plus the navigation bar inset, as in kind 5.
            val statusBar = ViewUtils.statusBarInsets(insets).top
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, statusBar, paddingRight, paddingBottom)
                }
            val navigationBar = ViewUtils.navigationBarInsets(insets).bottom
            val bottomBarSize = activity.resources.getDimensionPixelSize(R.dimen.bottom_bar_show_amount)
            activity.binding.content
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, bottomBarSize + navigationBar)
                }
            Unit
        }
        24 -> {
            val manager = target as TariffManager
            val p1 = p1 as CarClass
            val p2 = p2 as CarClass
            // Returns the result of manager.rules.compare as it is; the target must be a
            // TariffManager and both arguments must be CarClass.
            manager.rules
                .compare(p1, p2)
        }
        else -> {
            // Every kind not matched above, including any negative value, lands here and is
            // handled as the theme settings screen's inset listener, so a mismatched target fails
            // at this cast.
            val activity = target as ThemeSettingsActivity
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val internalDeclarationOrder = ThemeSettingsActivity.ZERO_VALUE
            activity.binding.root
                .apply {
                    setPadding(paddingLeft, ViewUtils.statusBarInsets(insets).top, paddingRight, paddingBottom)
                }
            val navigationBar = ViewUtils.navigationBarInsets(insets).bottom
            activity.binding.viewRecyclerView
                .apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, navigationBar)
                }
            Unit
        }
    }
}
