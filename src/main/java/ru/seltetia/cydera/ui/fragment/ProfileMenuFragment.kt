/*
 * Drives the profile menu shown in the main screen's drawer. It binds a header (avatar, title,
 * subtitle, email), balance and discount blocks, a promo-code field with a suggestions popup, and
 * a RecyclerView menu whose row clicks come back through onMenuItemClick. Dependencies are taken
 * from the app component in onCreate, views are bound in onCreateView, and the adapter and header
 * click listeners are set in onViewCreated, so that lifecycle order must hold before the view
 * methods do anything useful. ProfileMenuPresenter, injected by Moxy, pushes state in through the
 * ProfileView overrides, which null-check the views they touch and so do nothing once the view is
 * gone. Dialogs and the promo popup are built lazily, kept in fields for reuse, and dismissed
 * together in onDestroyView.
 */
package ru.seltetia.cydera.ui.fragment

import unnamed.trackFragment
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.util.Preconditions
import unnamed.DriverAvatarTransform

import java.util.ArrayList

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

import unnamed.FaqUrlProvider
import unnamed.activatePromo
import unnamed.AndroidUtils
import unnamed.ApiClient
import unnamed.ApiErrorHandler
import unnamed.ApiRepository
import unnamed.Brand
import unnamed.ActiveServiceTracker
import unnamed.AppComponent
import unnamed.AppFeatures
import unnamed.AppFlavor
import unnamed.DefaultPreferences
import unnamed.AppConfig
import unnamed.PriceFormatter
import unnamed.BaseFragment
import unnamed.CitySettingsHolder
import unnamed.CitySettingsManager
import unnamed.ComponentHolder
import unnamed.CoroutineLauncher
import unnamed.DefaultValues
import unnamed.EditorActionListener
import unnamed.FocusChangeListener
import unnamed.SupportMenuClickHandler
import unnamed.FindAddressRouter
import unnamed.DriverInfoLoader
import unnamed.ConfigRepository
import unnamed.HintData
import unnamed.HolidayDecorationResolver
import unnamed.HolidayMode
import unnamed.LabeledItem
import unnamed.LinkUtils
import unnamed.ItemPickerBottomSheet
import unnamed.LogoutSuspendLambda
import unnamed.MenuAdapter
import unnamed.AppAlertDialog
import unnamed.OptionsInteractor
import unnamed.OptionsPopup
import unnamed.PaymentType
import unnamed.PaymentValidator
import unnamed.PhoneCodeDialogController
import unnamed.PhoneNumberFormatter
import unnamed.PhotoPicker
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.ProfileInsetsListener
import unnamed.ProfileMenuClickHandler
import unnamed.ProfileMenuClickListener
import unnamed.ProfileMenuItem
import unnamed.ProfileView
import unnamed.PromoCodeEntity
import unnamed.OrderFormatUtils
import unnamed.PromoListLoader
import unnamed.ResourceHelper
import unnamed.ScrollChangeListener
import unnamed.SeasonalDecorManager
import unnamed.BecomeDriverUrlProvider
import unnamed.TariffManager
import unnamed.TextChangeListener
import unnamed.TypedWrapper
import unnamed.UrlCacheKey
import unnamed.ViewUtils

class ProfileMenuFragment : BaseFragment(), ProfileView {
    var discountText: TextView? = null
    var decorBottomImage: ImageView? = null
    var decorTopImage: ImageView? = null
    var promoContainer: View? = null
    var promoInput: EditText? = null
    var promoActionButton: ImageView? = null
    var promoProgress: View? = null
    /**
     * Help bottom sheet, built on the first click of menu case 3 and refilled with entries on
     * every later click.
     */
    var menuDialog: ItemPickerBottomSheet? = null
    /**
     * Dismissed in onDestroyView together with the dialogs.
     */
    var subscriptionHelper: PhoneCodeDialogController? = null
    /**
     * Shared by showPromoInfo and showPromoName: whichever runs first builds it, and later calls
     * only replace its message.
     */
    var promoInfoDialog: AppAlertDialog? = null
    /**
     * Built on first use by showPromoError and reused afterwards.
     */
    var promoErrorDialog: AppAlertDialog? = null
    /**
     * Built on first use by showMessageDialog, which showNotFound also goes through.
     */
    var messageDialog: AppAlertDialog? = null

    /**
     * These lateinit dependencies are assigned in onCreate; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paymentValidator: PaymentValidator
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var appFeatures: AppFeatures
    /** Places the help dialog's calls (quality control and operator). */
    lateinit var gfCallUtils: FindAddressRouter
    lateinit var tariffsInteractor: TariffManager
    lateinit var optionsInteractor: OptionsInteractor
    lateinit var apiRepository: ApiRepository
    /**
     * Read in onCreateView: any value other than HolidayMode.NO turns the decoration branch on,
     * and only NEW_YEAR also sets the scroll background.
     */
    lateinit var appConfigurationInteractor: HolidayDecorationResolver
    /**
     * Supplies the season, the brand and the background pattern that onCreateView uses for
     * decorations.
     */
    lateinit var uiDecorationUtils: SeasonalDecorManager
    lateinit var citySettingsInteractor: CitySettingsManager

    /**
     * Created in onViewCreated; until then the badge setters and refreshMenu do nothing.
     */
    var menuAdapter: MenuAdapter? = null
    /**
     * Created on the first showPromoPopup call; dismissPromoPopup does nothing while it is null.
     */
    var promoPopup: OptionsPopup? = null
    /**
     * Copied into a newly created promo popup only when above zero; at 0 the popup keeps its own
     * height.
     */
    var keyboardHeight = 0
    /**
     * Last count given to setHelpBadge. It is kept even when no adapter exists yet, so the help
     * sheet can flag its entry with id 1 when it is opened later.
     */
    var helpBadgeCount = 0
    var avatarImage: CircleImageView? = null

    /**
     * Filled by Moxy through the binder that names this field.
     */
    @InjectPresenter
    lateinit var presenter: ProfileMenuPresenter

    var titleText: TextView? = null
    var subtitleText: TextView? = null
    var emailText: TextView? = null
    var menuList: RecyclerView? = null
    var rootLayout: ConstraintLayout? = null
    var scrollView: NestedScrollView? = null
    var balanceContainer: View? = null
    /**
     * Bound to R.id.view_til_user_name; showLoader and hideLoader only toggle its visibility.
     */
    var loaderView: View? = null
    var discountContainer: View? = null
    var balanceText: TextView? = null
    /** The divider between the balance and the discount blocks, shown only while both show. */
    var blocksDivider: View? = null

    /**
     * Built when the fragment object is constructed, before any lifecycle callback runs. It takes
     * two ProfileMenuClickHandler instances on this fragment that differ only in their integer
     * argument.
     */
    val photoPicker = PhotoPicker(this, ProfileMenuClickHandler(this, 2), ProfileMenuClickHandler(this, 1))

    /**
     * Does nothing while the fragment is detached and context is null.
     */
    override fun showErrorToast() {
        val context = context
        if (context != null) {
            Toast.makeText(context, R.string.profile_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Needs the host activity; once detached, the call is skipped.
     */
    override fun hideKeyboard() {
        val activity = activity
        if (activity != null) {
            AndroidUtils.hideKeyboardFromActivity(activity)
        }
    }

    override fun hideLoader() {
        if (loaderView != null) {
            loaderView!!.visibility = View.GONE
        }
    }

    /**
     * The container is made visible even if the text view is missing. The amount is formatted by
     * PriceFormatter using the text view's own context.
     */
    override fun showBalance(balance: Int) {
        if (balanceContainer != null) {
            balanceContainer!!.visibility = View.VISIBLE
        }
        if (balanceText != null) {
            val context = balanceText!!.context
            balanceText!!.text = PriceFormatter(context, balance).format()
        }
    }

    /**
     * The count is stored before the adapter check. When the adapter exists, its badgeCounts map
     * is updated and only the HELP row is rebound; if HELP is not among the adapter's items,
     * indexOf returns -1 and no rebind happens.
     */
    override fun setHelpBadge(count: Int) {
        helpBadgeCount = count
        val adapter = menuAdapter
        if (adapter != null) {
            val item = ProfileMenuItem.HELP
            adapter.badgeCounts.put(item, count)
            val index = adapter.items.indexOf(item)
            if (index >= 0) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun showDiscount(discount: String) {
        if (discountContainer != null) {
            discountContainer!!.visibility = View.VISIBLE
        }
        if (discountText != null) {
            discountText!!.text = discount
        }
    }

    /**
     * Closes the suggestions popup first so it does not stay over the dialog, then builds the
     * message from the promo name and its summary.
     */
    override fun showPromoInfo(promo: PromoCodeEntity) {
        dismissPromoPopup()
        val context = context
        if (context != null) {
            var message = promo.name
            // Casts the injected interactor to PreparingOrderInteractorImpl to read cityId; any
            // other implementation throws ClassCastException here.
            val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
            val appendValue: String = OrderFormatUtils.buildSummary(
                promo,
                context,
                cityId,
                tariffsInteractor,
                optionsInteractor,
                true
            )
            // A newline is added only when both parts are non-empty. For example, name "SALE" with
            // summary "-10%" gives "SALE\n-10%", an empty name gives just "-10%", and when both
            // are empty the dialog shows promo.number instead.
            if (appendValue.length > 0) {
                if (message.length > 0) {
                    message += "\n"
                }
                message = message + appendValue
            }
            // Built once with an OK button and a "later" negative button, then reused with a new
            // message on each call.
            if (promoInfoDialog == null) {
                val yu = TypedWrapper(AppAlertDialog(context), 4)
                yu.setButtonText(R.string.profile_dialog_ok)
                yu.setNegativeButton(R.string.action_later, null)
                promoInfoDialog = yu.buildDialog()
            }
            if (promoInfoDialog != null) {
                promoInfoDialog!!.setMessage(if (message.length == 0) promo.number else message)
            }
            if (promoInfoDialog != null) {
                promoInfoDialog!!.show()
            }
        }
    }

    override fun showLoader() {
        if (loaderView != null) {
            loaderView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Composes the message exactly as showPromoInfo does, but shows it in a separate dialog whose
     * positive button reads "close".
     */
    override fun showPromoError(promo: PromoCodeEntity) {
        dismissPromoPopup()
        val context = context
        if (context != null) {
            var message = promo.name
            val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
            val appendValue: String = OrderFormatUtils.buildSummary(
                promo,
                context,
                cityId,
                tariffsInteractor,
                optionsInteractor,
                true
            )
            if (appendValue.length > 0) {
                if (message.length > 0) {
                    message += "\n"
                }
                message = message + appendValue
            }
            // Kept apart from promoInfoDialog, so an error dialog and an info dialog keep their
            // own button labels.
            if (promoErrorDialog == null) {
                val yu = TypedWrapper(AppAlertDialog(context), 4)
                yu.setButtonText(R.string.profile_dialog_close)
                yu.setNegativeButton(R.string.action_later, null)
                promoErrorDialog = yu.buildDialog()
            }
            if (promoErrorDialog != null) {
                promoErrorDialog!!.setMessage(if (message.length == 0) promo.number else message)
            }
            if (promoErrorDialog != null) {
                promoErrorDialog!!.show()
            }
        }
    }

    /**
     * Does nothing if the avatar view or its progressDrawable is null; startAvatarAnimation
     * follows the same rule.
     */
    override fun stopAvatarAnimation() {
        if (avatarImage != null) {
            val drawable = avatarImage!!.progressDrawable
            if (drawable != null) {
                drawable.stop()
            }
        }
    }

    /**
     * A null or empty subtitle falls back to the default string. getString requires the fragment
     * to be attached.
     */
    override fun showSubtitle(subtitle: String?) {
        if (subtitleText != null) {
            subtitleText!!.text =
                if (subtitle == null || subtitle.length <= 0) getString(R.string.profile_default_subtitle) else subtitle
        }
    }

    /**
     * Unlike setHelpBadge, the count is not stored in a field, so it is lost if it arrives before
     * the adapter exists.
     */
    override fun setOrdersBadge(count: Int) {
        val adapter = menuAdapter
        if (adapter != null) {
            val item = ProfileMenuItem.HISTORY
            adapter.badgeCounts.put(item, count)
            val index = adapter.items.indexOf(item)
            if (index >= 0) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun startAvatarAnimation() {
        if (avatarImage != null) {
            val drawable = avatarImage!!.progressDrawable
            if (drawable != null) {
                drawable.start()
            }
        }
    }

    override fun hideDiscount() {
        if (discountContainer != null) {
            discountContainer!!.visibility = View.GONE
        }
    }

    override fun hideBalance() {
        if (balanceContainer != null) {
            balanceContainer!!.visibility = View.GONE
        }
    }

    /**
     * Toggles only the divider; the balance and discount containers are shown and hidden by their
     * own methods.
     */
    override fun showBlocks() {
        blocksDivider?.visibility = View.VISIBLE
    }

    override fun hideBlocks() {
        blocksDivider?.visibility = View.GONE
    }

    /**
     * Dispatches on the item's ordinal, not its constant, so this table depends on the declaration
     * order of ProfileMenuItem. An ordinal outside 0..9 throws NoWhenBranchMatchedException.
     */
    fun onMenuItemClick(item: ProfileMenuItem) {
        when (item.ordinal) {
            0 -> {
                startActivity(
                    Intent(
                        activity,
                        SitePromotionsActivity::class.java
                    )
                )
            }

            1 -> {
                startActivity(
                    Intent(
                        activity,
                        OrdersHistoryActivity::class.java
                    )
                )
            }

            2 -> {
                startActivity(
                    Intent(
                        activity,
                        PaymentSettingsActivity::class.java
                    )
                )
            }

            // The sheet is built once, but its entry list is rebuilt on every open, so changes in
            // cached city settings take effect the next time it is shown.
            3 -> {
                if (menuDialog == null) {
                    val context = context
                    if (context != null) {
                        // Picks made in the sheet go to this handler, which is built with the
                        // fragment and its context.
                        val l1 = SupportMenuClickHandler(this, context, 0)
                        menuDialog = ItemPickerBottomSheet(context, l1)
                    }
                }
                val dialog = menuDialog
                if (dialog != null) {
                    // Entry ids stay fixed when earlier entries are skipped. Lookups by id, such
                    // as the badge search below, therefore stay correct even though positions
                    // shift.
                    val items = ArrayList<LabeledItem>()
                    // Entry 0 is left out only when cached settings exist and set disableOkkCall;
                    // with no cache at all it is shown.
                    val cityInfo = CitySettingsHolder.interactor?.loadFromCache()
                    if (cityInfo == null || !cityInfo.disableOkkCall) {
                        items.add(
                            LabeledItem(
                                0,
                                getString(R.string.profile_menu_item_0),
                                R.drawable.ic_profile_menu_drawable
                            )
                        )
                    }
                    // Entry 1 is always added, so the badge search below finds it whenever the
                    // sheet has items.
                    items.add(
                        LabeledItem(
                            1,
                            getString(R.string.profile_menu_item_1),
                            R.drawable.profile_menu_ic_profile_menu_drawable
                        )
                    )
                    // Entry 2 needs a non-empty tgSupportBotUrl from citySettingsInteractor's
                    // cache. Unlike entries 0 and 3, a missing cache hides it.
                    val citySettings = citySettingsInteractor.loadFromCache()
                    if (citySettings != null) {
                        val botUrl = citySettings.tgSupportBotUrl
                        if (botUrl != null && botUrl.length > 0) {
                            items.add(
                                LabeledItem(
                                    2,
                                    getString(R.string.profile_menu_item_2),
                                    R.drawable.ic_profile_menu_drawable_24f
                                )
                            )
                        }
                    }
                    val cityInfo2 = CitySettingsHolder.interactor?.loadFromCache()
                    // Entry 3 follows the same rule as entry 0, this time with
                    // disable_operator_call.
                    if (cityInfo2 == null || !cityInfo2.disable_operator_call) {
                        items.add(
                            LabeledItem(
                                3,
                                getString(R.string.profile_menu_item_3),
                                R.drawable.ic_profile_menu_drawable_18a
                            )
                        )
                    }
                    // Entry 4 is added only when LinkUtils.hasLink reports a link for
                    // FaqUrlProvider.
                    if (LinkUtils.hasLink(
                            requireContext(),
                            FaqUrlProvider
                        )
                    ) {
                        items.add(
                            LabeledItem(
                                4,
                                getString(R.string.profile_menu_item_4),
                                R.drawable.ic_profile_menu_drawable_225
                            )
                        )
                    }
                    // Entry 5 is always added, last.
                    items.add(
                        LabeledItem(
                            5,
                            getString(R.string.profile_menu_item_5),
                            R.drawable.ic_profile_menu_drawable_1a4
                        )
                    )
                    dialog.setItems(items)
                }
                val dialog2 = menuDialog
                if (dialog2 != null) {
                    // For example, a helpBadgeCount of 3 makes the flag true and 0 makes it false.
                    // The row is rebound only when its stored flag actually changes.
                    val selected = helpBadgeCount > 0
                    val listItems = dialog2.items
                    // The entry with id 1 shows the badge while there are unseen items
                    val index = listItems.indexOfFirst { (it as LabeledItem).id == 1 }
                    if (index != -1) {
                        val listItem = listItems[index] as LabeledItem
                        if (listItem.selected != selected) {
                            listItem.selected = selected
                            dialog2.adapter.notifyItemChanged(index)
                        }
                    }
                }
                // Skipped when the sheet could not be built because context was null on the first
                // click.
                if (menuDialog != null) {
                    menuDialog!!.show()
                }
            }

            4 -> {
                startActivity(Intent(activity, AppSettingsActivity::class.java))
            }

            // Opens carSubscriptionDetailsLink in a custom tab. A missing cache, a null link, an
            // empty link or a detached fragment each leave the click without effect.
            5 -> {
                val settings = citySettingsInteractor.loadFromCache()
                if (settings != null) {
                    val link = settings.carSubscriptionDetailsLink
                    if (link != null) {
                        val url: String? = if (link.length > 0) link else null
                        if (url != null) {
                            val activity = activity
                            if (activity != null) {
                                LinkUtils.openCustomTab(activity, url)
                            }
                        }
                    }
                }
            }

            6 -> {
                startActivity(
                    Intent(
                        activity,
                        BecomeBusinessActivity::class.java
                    )
                )
            }

            // Cases 7 and 8 both open the link given by BecomeDriverUrlProvider.
            7 -> {
                val activity = activity
                if (activity != null) {
                    LinkUtils.openLink(activity, BecomeDriverUrlProvider)
                }
            }

            8 -> {
                val activity = activity
                if (activity != null) {
                    LinkUtils.openLink(activity, BecomeDriverUrlProvider)
                }
            }

            // Runs LogoutSuspendLambda in the presenter's presenterScope, so the coroutine's
            // lifetime follows the presenter rather than this view. The click does nothing while
            // the fragment is detached.
            9 -> {
                if (context != null) {
                    val presenter = presenter
                    CoroutineLauncher.launch(presenter.presenterScope, null, null, LogoutSuspendLambda(presenter, null), 3)
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Reads the field and ignores empty input. If the text equals the code already in
     * bookingState, it only hides the keyboard. Otherwise it starts presenter.activatePromo,
     * unless an earlier activation job is still active. For example, field "ABC" with stored "ABC"
     * just hides the keyboard, and field "XYZ" while a job is running is dropped, not queued.
     */
    fun applyPromoCode() {
        val input = promoInput
        val text = input?.text
        val code: String? = text?.toString()
        if (code != null && code.length > 0) {
            val presenter = presenter
            // Acts as a type check: any other interactor implementation throws ClassCastException
            // before the static bookingState is read.
            presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
            val promoCode = PreparingOrderInteractorImpl.bookingState.promoCode
            // The comparison is case-sensitive, but the AllCaps filter set in onCreateView keeps
            // typed input upper case.
            if (code == promoCode) {
                presenter.viewState.hideKeyboard()
                return
            }
            val job = presenter.promoJob
            // The new job is stored back in promoJob, so this check sees it on the next call.
            if (job == null || !job.isActive) {
                presenter.promoJob = CoroutineLauncher.launch(
                    presenter.presenterScope,
                    null,
                    null,
                    { presenter.activatePromo(code) },
                    3
                )
            }
        }
    }

    /**
     * Glide's own precondition rejects a null context with its message. The request manager comes
     * from this fragment, so the load follows the fragment's lifecycle; the image shows a
     * placeholder while loading and is cropped to a circle.
     */
    override fun loadAvatar(url: UrlCacheKey) {
        val image = avatarImage
        if (image != null) {
            val context = context
            Preconditions.checkNotNull(
                context,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
            )
            val requestManager = Glide.get(context!!).requestManagerRetriever.get(this)
            val model = DriverAvatarTransform(url)
            val options = requestManager.load(model)
                .placeholder(R.drawable.profile_menu_ic_icon_res)
            options.transform(CircleCrop()).into(image)
        }
    }

    /**
     * Shows at most one first-run hint per call, trying PROMOTIONS, then HISTORY, then PAYMENT,
     * and only while the host MainActivity's drawer is open. Each hint's preference key is written
     * before the row is measured, so a hint whose measuring throws is still marked as seen and is
     * not offered again.
     */
    fun showHelpHints() {
        val act = activity
        val mainActivity = if (act is MainActivity) act else null
        if (mainActivity == null || !mainActivity.isDrawerOpen()) return
        val act2 = activity
        val hostActivity = if (act2 is MainActivity) act2 else null
        if (hostActivity == null) return
        var hint: HintData? = null

        // PROMOTIONS
        var adapter = menuAdapter
        // indexOf returns -1 when the row is not in the adapter, which skips this hint.
        var idx = if (adapter != null) adapter.items.indexOf(ProfileMenuItem.PROMOTIONS) else -1
        if (idx >= 0) {
            val list = menuList
            val child = if (list != null) list.getChildAt(idx) else null
            val f = AppConfig.flavor
            // Only the CYDERA and SELTETIA flavors get hints. A missing child view skips the hint
            // without marking it as seen.
            if ((f == AppFlavor.CYDERA || f == AppFlavor.SELTETIA) && child != null) {
                val prefs = DefaultPreferences.instance
                // HELP_HINTS_DISABLED turns off all three hints; the per-row key records that this
                // hint was already used.
                if (!prefs.getBoolean("HELP_HINTS_DISABLED", false)
                    && !prefs.getBoolean("HELP_PROFILE_MENU_PROMOTIONS", false)
                ) {
                    prefs.put("HELP_PROFILE_MENU_PROMOTIONS", true)
                    try {
                        val location = IntArray(2)
                        child.getLocationOnScreen(location)
                        // The hint points at the row's left edge plus a fixed horizontal offset
                        // and at the row's vertical middle. For example, a row at screen position
                        // (0, 400) that is 120 px tall, with a 48 px offset, gives (48, 460).
                        val x: Float = location[0] + hostActivity.resources.getDimension(R.dimen.profile_menu_offset_x)
                        val y: Float = child.height / 2.0f + location[1].toFloat()
                        hint = HintData(
                            x, y,
                            hostActivity.getString(R.string.profile_tooltip_3_title),
                            hostActivity.getString(R.string.profile_tooltip_4_text),
                            "SIZE_NORMAL"
                        )
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        // HISTORY
        if (hint == null) {
            // Tried only when no earlier hint was built, so one call shows one hint and a later
            // resume can show the next one.
            adapter = menuAdapter
            idx = if (adapter != null) adapter.items.indexOf(ProfileMenuItem.HISTORY) else -1
            if (idx >= 0) {
                val list = menuList
                val child = if (list != null) list.getChildAt(idx) else null
                val f = AppConfig.flavor
                if ((f == AppFlavor.CYDERA || f == AppFlavor.SELTETIA) && child != null) {
                    val prefs = DefaultPreferences.instance
                    if (!prefs.getBoolean("HELP_HINTS_DISABLED", false)
                        && !prefs.getBoolean("HELP_PROFILE_MENU_ORDERS", false)
                    ) {
                        prefs.put("HELP_PROFILE_MENU_ORDERS", true)
                        try {
                            val location = IntArray(2)
                            child.getLocationOnScreen(location)
                            val x: Float = location[0] + hostActivity.resources.getDimension(R.dimen.profile_menu_offset_x)
                            val y: Float = child.height / 2.0f + location[1].toFloat()
                            hint = HintData(
                                x, y,
                                hostActivity.getString(R.string.profile_tooltip_1_title),
                                hostActivity.getString(R.string.profile_tooltip_2_text),
                                "SIZE_NORMAL"
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }

        // PAYMENT_SETTINGS
        if (hint == null) {
            // Last candidate, under the same flavor, child and preference rules as the two above.
            adapter = menuAdapter
            idx = if (adapter != null) adapter.items.indexOf(ProfileMenuItem.PAYMENT) else -1
            if (idx >= 0) {
                val list = menuList
                val child = if (list != null) list.getChildAt(idx) else null
                val f = AppConfig.flavor
                if ((f == AppFlavor.CYDERA || f == AppFlavor.SELTETIA) && child != null) {
                    val prefs = DefaultPreferences.instance
                    if (!prefs.getBoolean("HELP_HINTS_DISABLED", false)
                        && !prefs.getBoolean("HELP_PROFILE_MENU_PAYMENT_SETTINGS", false)
                    ) {
                        prefs.put("HELP_PROFILE_MENU_PAYMENT_SETTINGS", true)
                        try {
                            val location = IntArray(2)
                            child.getLocationOnScreen(location)
                            val x: Float = location[0] + hostActivity.resources.getDimension(R.dimen.profile_menu_offset_x)
                            val y: Float = child.height / 2.0f + location[1].toFloat()
                            hint = HintData(
                                x, y,
                                hostActivity.getString(R.string.profile_tooltip_2_title),
                                hostActivity.getString(R.string.profile_tooltip_3_text),
                                "SIZE_NORMAL"
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }

        // Nothing is shown when every candidate was skipped or failed to measure.
        if (hint != null) {
            hostActivity.showHelpHint(hint)
        }
    }

    /**
     * Opens the keyboard unless the field already has focus, and creates the popup once. Each time
     * the popup is not already showing, it is placed under the promo container and its list is
     * reloaded.
     */
    fun showPromoPopup() {
        val field: View? = promoInput
        if (field == null || !field.isFocused) {
            val input = promoInput
            if (input != null) {
                AndroidUtils.showKeyboard(input)
            }
        }
        if (promoPopup == null) {
            val popup = OptionsPopup(requireActivity())
            promoPopup = popup
            val height = keyboardHeight
            // The keyboard height is passed only when it is known (above zero) and differs from
            // the popup's, and then the popup's height is recalculated.
            if (height > 0 && popup.keyboardHeight != height) {
                popup.keyboardHeight = height
                popup.updateHeight()
            }
            val createdPopup = promoPopup
            if (createdPopup != null) {
                val presenter = presenter
                // A suggestion picked in the popup goes to presenter.onPromoSelected.
                createdPopup.callback = presenter::onPromoSelected
            }
        }
        val currentPopup = promoPopup
        if (currentPopup == null || !currentPopup.popup.isShowing) {
            val anchor = promoContainer
            if (anchor != null) {
                val popup = promoPopup
                if (popup != null) {
                    // Any exception while measuring, showing or loading is caught and dropped, so
                    // the caller never sees a failure.
                    runCatching {
                        val location = IntArray(2)
                        anchor.getLocationOnScreen(location)
                        // The popup's top overlaps the anchor's bottom edge by a fixed dimension,
                        // and its usable height is what remains down to the screen bottom. For
                        // example, an anchor at y 800 with height 150 and an overlap of 20 gives
                        // savedY 930; on a 2000 px screen (screenWidth holds the screen's height),
                        // maxHeight is 1070.
                        popup.savedY = location[1] + anchor.height -
                            popup.activity.resources.getDimensionPixelSize(R.dimen.profile_menu_top)
                        popup.maxHeight = popup.screenWidth - popup.savedY
                        popup.popup.showAtLocation(anchor.rootView, 51, location[0], popup.savedY)
                        popup.updateHeight()
                        // When items remain from an earlier load, the list jumps back to the top,
                        // savedX resets to 0 and the header is hidden before the reload.
                        if (popup.adapter.items.size > 0) {
                            popup.recyclerView.scrollToPosition(0)
                            popup.savedX = 0
                            popup.header.visibility = View.GONE
                        }
                        // The loader is started again on every show, so the suggestions are
                        // fetched fresh each time.
                        CoroutineLauncher.launch(popup.scope, null, null, PromoListLoader(popup), 3)
                    }
                }
            }
        }
    }

    /**
     * The icon follows the button's tag, so callers set the tag first. A tag that matches none of
     * the three values, including null, leaves the current icon unchanged.
     */
    fun updatePromoActionIcon() {
        val tag = if (promoActionButton != null) promoActionButton!!.tag else null
        if ("PROMO_ACTION_ADD" == tag) {
            if (promoActionButton != null) {
                promoActionButton!!.setImageResource(R.drawable.ic_promo_action_button)
            }
        } else if ("PROMO_ACTION_CLEAR" == tag) {
            if (promoActionButton != null) {
                promoActionButton!!.setImageResource(R.drawable.ic_promo_action_button_17e)
            }
        } else if ("PROMO_ACTION_DROP_DOWN" == tag) {
            if (promoActionButton != null) {
                promoActionButton!!.setImageResource(R.drawable.profile_menu_ic_promo_action_button)
            }
        }
    }

    /**
     * The dialog is built at most once. If context is null on the first call nothing is shown; on
     * later calls with a null context, the existing dialog is shown with its previous message.
     */
    override fun showMessageDialog(text: String) {
        val context = context
        if (context != null) {
            if (messageDialog == null) {
                val yu = TypedWrapper(AppAlertDialog(context), 4)
                yu.setButtonText(R.string.profile_toast)
                yu.setNegativeButton(R.string.action_back, null)
                messageDialog = yu.buildDialog()
            }
            if (messageDialog != null) {
                messageDialog!!.setMessage(text)
            }
        }
        if (messageDialog != null) {
            messageDialog!!.show()
        }
    }

    /**
     * INVISIBLE keeps the button's layout space, so the field does not shift while the spinner
     * shows. Disabling the input blocks edits during the request; hidePromoLoading reverses all
     * three changes.
     */
    override fun showPromoLoading() {
        if (promoProgress != null) {
            promoProgress!!.visibility = View.VISIBLE
        }
        if (promoActionButton != null) {
            promoActionButton!!.visibility = View.INVISIBLE
        }
        if (promoInput != null) {
            promoInput!!.isEnabled = false
        }
    }

    override fun onPromoIdle() {
    }

    /**
     * Lets the adapter rebuild its own item list; nothing happens before onViewCreated.
     */
    override fun refreshMenu() {
        if (menuAdapter != null) {
            menuAdapter!!.rebuildItems()
        }
    }

    /**
     * The promo block shows only when paymentValidator allows PROMOCODE for
     * ActiveServiceTracker.currentServiceId. A stored code fills the field, switches the action to
     * clear and closes the popup. With no code, the field is emptied and the action goes back to
     * drop-down; the icon is refreshed from the tag either way.
     */
    override fun updatePromoState() {
        if (paymentValidator.isAvailable(
                PaymentType.PROMOCODE,
                ActiveServiceTracker.currentServiceId,
                false
            )
        ) {
            if (promoContainer != null) {
                promoContainer!!.visibility = View.VISIBLE
            }
            // A bare type check, as in applyPromoCode; the code itself is read from the static
            // bookingState.
            preparingOrderInteractor as PreparingOrderInteractorImpl
            val promoCode = PreparingOrderInteractorImpl.bookingState.promoCode
            if (promoCode != null) {
                if (promoInput != null) {
                    promoInput!!.setText(promoCode)
                }
                if (promoActionButton != null) {
                    promoActionButton!!.tag = "PROMO_ACTION_CLEAR"
                }
                dismissPromoPopup()
            } else {
                if (promoInput != null) {
                    promoInput!!.setText("")
                }
                if (promoActionButton != null) {
                    promoActionButton!!.tag = "PROMO_ACTION_DROP_DOWN"
                }
            }
            updatePromoActionIcon()
            return
        }
        // When promo codes are not allowed, both the block and any open popup go away.
        if (promoContainer != null) {
            promoContainer!!.visibility = View.GONE
        }
        dismissPromoPopup()
    }

    /**
     * A null or empty title falls back to the default string.
     */
    override fun showTitle(title: String?) {
        if (titleText != null) {
            titleText!!.text =
                if (title == null || title.length <= 0) getString(R.string.profile_default_title) else title
        }
    }

    /**
     * Resolves all dependencies from the app component. This must finish before onCreateView,
     * which reads appConfigurationInteractor and uiDecorationUtils. Provider results are cast, so
     * a provider returning another type fails here, while the fragment is being created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.getAppComponent()
        paymentValidator = component.paymentValidatorProvider.get() as PaymentValidator
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        appFeatures = component.createRouteSettings()
        // Built here from the driver info loader and the config repository rather than taken from
        // a provider.
        gfCallUtils = FindAddressRouter(
            component.driverInfoLoader.get() as DriverInfoLoader,
            component.configRepository.get() as ConfigRepository
        )
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
        // Built from the API client and the API error handler providers.
        apiRepository = ApiRepository(
            component.apiClientProvider.get() as ApiClient,
            component.apiErrorHandlerProvider.get() as ApiErrorHandler
        )
        appConfigurationInteractor =
            component.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        uiDecorationUtils = component.seasonalDecorManagerProvider.get() as SeasonalDecorManager
        citySettingsInteractor = component.citySettingsInteractorProvider.get() as CitySettingsManager
    }

    /**
     * Binds the view fields, wires the promo field's listeners and applies holiday decorations;
     * the menu adapter is set up later, in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackFragment()
        val view: View = inflater.inflate(R.layout.fragment_profile_menu, container, false)
        rootLayout = view.findViewById(R.id.profile_menu_toolbar)
        avatarImage = view.findViewById(R.id.avatar_image)
        titleText = view.findViewById(R.id.profile_menu_title_text)
        subtitleText = view.findViewById(R.id.profile_menu_subtitle_text)
        emailText = view.findViewById(R.id.email_text)
        menuList = view.findViewById(R.id.recycler_view)
        balanceContainer = view.findViewById(R.id.balance_container)
        loaderView = view.findViewById(R.id.view_til_user_name)
        discountContainer = view.findViewById(R.id.discount_container)
        blocksDivider = view.findViewById(R.id.blocks_divider)
        balanceText = view.findViewById(R.id.balance_text)
        discountText = view.findViewById(R.id.discount_text)
        scrollView = view.findViewById(R.id.profile_menu_scroll_view)
        promoContainer = view.findViewById(R.id.third_container)
        promoInput = view.findViewById(R.id.promo_input)
        promoProgress = view.findViewById(R.id.promo_progress)
        promoActionButton = view.findViewById(R.id.promo_action_button)
        if (promoActionButton != null) {
            promoActionButton!!.setOnClickListener(ProfileMenuClickListener(this, 4))
        }
        // Starts in the drop-down state, which matches the no-code branch of updatePromoState;
        // that method re-sets the tag on each resume.
        if (promoActionButton != null) {
            promoActionButton!!.tag = "PROMO_ACTION_DROP_DOWN"
        }
        if (promoActionButton != null) {
            promoActionButton!!.tag = "PROMO_ACTION_DROP_DOWN"
        }
        if (promoInput != null) {
            promoInput!!.onFocusChangeListener = FocusChangeListener(this, 3)
        }
        // Upper-cases typed codes, which keeps the comparison against bookingState in
        // applyPromoCode consistent.
        if (promoInput != null) {
            promoInput!!.filters = arrayOf<InputFilter>(
                InputFilter.AllCaps()
            )
        }
        if (promoInput != null) {
            promoInput!!.addTextChangedListener(TextChangeListener(this, 8))
        }
        if (promoInput != null) {
            promoInput!!.setOnEditorActionListener(EditorActionListener(this, 6))
        }
        if (scrollView != null) {
            scrollView!!.setOnScrollChangeListener(ScrollChangeListener(this, 21))
        }

        decorBottomImage = view.findViewById(R.id.decor_bottom_image)
        view.findViewById<ImageView>(R.id.profile_menu_image_view)
        decorTopImage = view.findViewById(R.id.decor_top_image)
        val context = inflater.context
        // Decorations apply only when a holiday mode is set. The bottom image also needs the
        // NEW_YEAR season, one of the four listed brands and a drawable id looked up by name; a
        // null id skips it.
        if (appConfigurationInteractor.getDecoration() != HolidayMode.NO) {
            val decorUtils = uiDecorationUtils
            val bottomDecor: Int? =
                if (decorUtils.season == HolidayMode.NEW_YEAR &&
                    decorUtils.brand in arrayOf(Brand.CYDERA, Brand.ALT_BRAND, Brand.EXTRA_BRAND, Brand.SELTETIA)
                ) ResourceHelper.getDrawableId(context, "decor_ny_profile_bottom_img") else null
            if (bottomDecor != null) {
                // Errors from showing the bottom image are caught and ignored, so decoration never
                // blocks the menu.
                runCatching {
                    if (decorBottomImage != null) decorBottomImage!!.visibility = View.VISIBLE
                    decorBottomImage?.setImageResource(bottomDecor)
                }
            }
            // The background pattern is set only for NEW_YEAR; a null pattern keeps the scroll
            // view's existing background.
            if (appConfigurationInteractor.getDecoration() == HolidayMode.NEW_YEAR) {
                val background = uiDecorationUtils.findBackPattern(context)
                if (background != null) if (scrollView != null) scrollView!!.setBackgroundResource(
                    background
                )
            }
        }
        // Insets are handled by ProfileInsetsListener, which is given the root view, this fragment
        // and the inflater.
        if (rootLayout != null) {
            ViewUtils.setInsetsListener(
                rootLayout!!,
                ProfileInsetsListener(view, this, inflater)
            )
        }
        return view
    }

    /**
     * Closes every dialog and the popup so none of them outlives the view. The fields still hold
     * the instances, so later calls reuse them instead of building new ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (menuDialog != null) menuDialog!!.dismiss()
        if (subscriptionHelper != null) subscriptionHelper!!.dismissDialog()
        if (promoInfoDialog != null) promoInfoDialog!!.dismiss()
        if (messageDialog != null) messageDialog!!.dismiss()
        if (promoErrorDialog != null) promoErrorDialog!!.dismiss()
        dismissPromoPopup()
    }

    /** The drawer opened (MainActivity.onDrawerOpened): the avatar's progress ring runs while the menu shows. */
    fun onMenuOpened() {
        startAvatarAnimation()
    }

    /** The drawer closed: the avatar ring stops and an open promo popup goes with the menu. */
    fun onMenuClosed() {
        stopAvatarAnimation()
        dismissPromoPopup()
    }

    /**
     * Runs on every resume: client data is reloaded, promo state is pushed through
     * presenter.viewState rather than called directly, and then a help hint may be shown.
     */
    override fun onResume() {
        super.onResume()
        val presenter = presenter
        presenter.showClientData()
        presenter.viewState.updatePromoState()
        showHelpHints()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val adapter = MenuAdapter(
            context,
            paymentValidator,
            appFeatures,
            citySettingsInteractor,
            ProfileMenuClickHandler(this, 0)
        )
        menuAdapter = adapter
        // Before layout, top is 0 and the height check below is skipped, leaving useDynamicHeight
        // at the adapter's default.
        val listTop = if (menuList != null) menuList!!.top else 0
        val listBottom = view.bottom
        adapter.offsetStart = listTop
        adapter.offsetEnd = listBottom
        // The list scrolls when its items do not fit between the top of the list and the bottom of the screen
        if (listTop > 0 && listBottom > 0) {
            // For example, a top of 300 and a bottom of 1500 leave 1200 px; with 9 items and a
            // defaultItemHeight of 140, (9 + 1) * 140 = 1400 exceeds 1200, so useDynamicHeight is
            // true.
            adapter.useDynamicHeight = listBottom - listTop < (adapter.items.size + 1) * adapter.defaultItemHeight
        }
        if (menuList != null) {
            menuList!!.isNestedScrollingEnabled = false
        }
        if (menuList != null) {
            menuList!!.layoutManager = MLinearLayoutManager(view.context)
        }
        if (menuList != null) {
            menuList!!.adapter = menuAdapter
        }
        // Four header targets get ProfileMenuClickListener instances that differ only in their
        // integer argument.
        view.findViewById<View>(R.id.profile_menu_view).setOnClickListener(ProfileMenuClickListener(this, 0))
        if (avatarImage != null) {
            avatarImage!!.setOnClickListener(ProfileMenuClickListener(this, 1))
        }
        if (balanceContainer != null) {
            balanceContainer!!.setOnClickListener(ProfileMenuClickListener(this, 2))
        }
        if (discountContainer != null) {
            discountContainer!!.setOnClickListener(ProfileMenuClickListener(this, 3))
        }
    }

    override fun showToast(text: String) {
        val context = context
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing before the popup exists, so callers can call it without checking.
     */
    override fun dismissPromoPopup() {
        if (promoPopup != null) {
            promoPopup!!.popup.dismiss()
        }
    }

    /**
     * Null clears the text; any other value is passed through
     * PhoneNumberFormatter.formatWithCountryCode.
     */
    override fun showEmail(email: String?) {
        if (emailText != null) {
            emailText!!.text = email?.let { PhoneNumberFormatter.formatWithCountryCode(it) } ?: ""
        }
    }

    override fun hidePromoLoading() {
        if (promoProgress != null) {
            promoProgress!!.visibility = View.GONE
        }
        if (promoActionButton != null) {
            promoActionButton!!.visibility = View.VISIBLE
        }
        if (promoInput != null) {
            promoInput!!.isEnabled = true
        }
    }

    /**
     * Shares promoInfoDialog with showPromoInfo. If context is null and no dialog exists yet,
     * nothing shows; an existing dialog still gets the name and is shown.
     */
    override fun showPromoName(name: String) {
        dismissPromoPopup()
        val context = context
        if (context != null && promoInfoDialog == null) {
            val yu = TypedWrapper(AppAlertDialog(context), 4)
            yu.setButtonText(R.string.profile_dialog_ok)
            yu.setNegativeButton(R.string.action_later, null)
            promoInfoDialog = yu.buildDialog()
        }
        if (promoInfoDialog != null) {
            promoInfoDialog!!.setMessage(name)
        }
        if (promoInfoDialog != null) {
            promoInfoDialog!!.show()
        }
    }

    /**
     * Goes through showMessageDialog, so it uses the same lazily built dialog.
     */
    override fun showNotFound() {
        context?.let { showMessageDialog(it.getString(R.string.not_found)) }
    }

    /** A refill code went to the balance: the personal account page opens, as the balance click opens it. */
    override fun showRefill(amount: Int) {
        dismissPromoPopup()
        // Returns without navigating while the fragment is detached; the popup has already been
        // closed by then.
        val activity = activity ?: return
        startActivity(Intent(activity, PaymentSettingsActivity::class.java).putExtra("EXTRA_SHOW_PAGE_STR", "PERSONAL_ACCOUNT"))
    }
}
