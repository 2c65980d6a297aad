/*
 * StartActivity runs the launch screen. onCreate picks a holiday-decorated or default layout,
 * wires up the loading view, the notification container and insets, and on a fresh start posts an
 * action to the UI thread. setContentVisibility shows or hides the loading view and the decoration
 * views that applyHolidayLayout filled in for the chosen holidayMode and flavor, with or without
 * animation. When loading ends, startNextScreen calls handleIncomingIntent. That method reads the
 * launching intent (geo and order links, shortcut tags, tracking and promo paths, push extras),
 * feeds the order interactor, starts MainActivity and finishes. applyHolidayLayout must run before
 * setContentVisibility, because it sets holidayMode and the decoration fields.
 */
package ru.seltetia.cydera.ui.activities

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import java.util.regex.Pattern
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import unnamed.AnimationEndListener
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.AppNotificationView
import unnamed.AppNotificationViewProvider
import unnamed.AnalyticsEvent
import unnamed.Analytics
import unnamed.AuthPreferences
import unnamed.BaseActivity
import unnamed.ComponentHolder
import unnamed.ContextOperation
import unnamed.DispatchingClickListener
import unnamed.GeoPoint2
import unnamed.HolidayDecorationResolver
import unnamed.HolidayMode
import unnamed.InsetsApplier
import unnamed.DeepLinkUtils
import unnamed.MultiAdapter
import unnamed.NotificationController
import unnamed.NotificationViewBinder
import unnamed.fromGeocodedAddress
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.getIdResourceId
import unnamed.getLayoutId
import unnamed.ServiceOrderItem
import unnamed.StartActivityAction
import unnamed.SystemUiHelper
import unnamed.TariffManager
import unnamed.ThemeApplier
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

class StartActivity : BaseActivity() {

    /**
     * Starts true, so a first call to setContentVisibility(true, …) returns at once. Only a change
     * of value does any work.
     */
    @JvmField
    var isContentVisible: Boolean = true

    /** Taps on the loading screen (DispatchingClickListener kind 11): last tap time, -1 before any. */
    var lastTapTime: Long = -1L

    var tapCount: Int = 0

    var hiddenActionTriggered: Boolean = false

    /**
     * Passes every result to every attached fragment, including fragments that never made the
     * request. Each fragment must check requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * While a visible SigninPasswordFragment is attached, back posts StartActivityAction kind 0
     * and skips default handling. onBackPressed runs on the UI thread, so runOnUiThread runs that
     * action at once.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is SigninPasswordFragment && fragment.isVisible()) {
                runOnUiThread(StartActivityAction(this, 0))
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * ThemeApplier and the window setup run before super.onCreate and before any setContentView,
     * so they are in place before the layout inflates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeApplier.apply(this)
        WindowHelper.setDecorFitsSystemWindows(getWindow(), false)
        super.onCreate(savedInstanceState)
        trackActivity()
        // Every lateinit dependency must be assigned here, before applyHolidayLayout. That method
        // reads appConfigurationInteractor and authPrefs, and reading an unassigned lateinit
        // throws.
        val component = ComponentHolder.getAppComponent().self
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        authPrefs = component.authPrefsProvider.get() as AuthPreferences
        appConfigurationInteractor = component.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        appNotificationController = component.appNotificationControllerProvider.get() as NotificationController
        appNotificationViewProvider = component.createOrderFactory()
        // applyHolidayLayout returns true only after it has already called setContentView with a
        // decorated layout. Otherwise the default layout is set here.
        if (!applyHolidayLayout()) {
            setContentView(R.layout.activity_start)
        }
        getWindow().setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.color_background, null)))
        // A chosen layout may lack any of these ids, leaving the field null. Later uses go through
        // ?. or null checks.
        mainContentView = findViewById(R.id.activity_main_content_coordinator)
        constraintRoot = findViewById(R.id.activity_main_parent)
        frameContainer = findViewById(R.id.main_container)
        val findViewById = findViewById<View>(R.id.activity_loading_root)
        loadingView = findViewById
        findViewById?.setOnClickListener(DispatchingClickListener(this, 11))
        // The notification view gets its provider and listener first, and is then registered with
        // the controller as a container tied to this activity.
        val notificationView = NotificationViewBinder.create(this)
        appNotificationView = notificationView
        notificationView.setAppNotificationViewProvider(appNotificationViewProvider)
        appNotificationView?.setAppNotificationListener(MultiAdapter(this, 28))
        appNotificationView?.let { appNotificationController.addContainer(it, this) }

        // On recreation the fragment manager restores the fragments, so the start flow is not
        // posted again. Loading visibility is only synced, without animation, to whether the top
        // fragment is a LoadingFragment. With no fragments, isContentVisible stays true.
        if (savedInstanceState == null) {
            runOnUiThread(StartActivityAction(this, 1))
        } else {
            val lastFragment = supportFragmentManager.fragments.lastOrNull()
            if (lastFragment != null) {
                val isLoading = lastFragment is LoadingFragment
                setContentVisibility(isLoading, false)
            }
        }
        val mainContent = mainContentView
        if (mainContent != null) {
            ViewUtils.setWindowInsetsListener(mainContent, InsetsApplier(this, 0))
        }
        // Only on API 26 and above.
        if (Build.VERSION.SDK_INT >= 26) {
            SystemUiHelper.configureDecorView(getWindow().getDecorView())
        }
    }

    /**
     * Clears isSheetExpanded, then rebuilds the loading view's top constraint from the current
     * ConstraintSet. Side 3 is ConstraintSet.TOP, and -1 is the unset anchor value.
     */
    fun resetLayoutConstraints() {
        isSheetExpanded = false
        val root = constraintRoot
        if (root != null) {
            val builder = ConstraintSet()
            builder.clone(root)
            val constraints = builder.knownIds
            // Drop the top anchors of the loading view before its top margin is set again
            if (constraints.contains(R.id.activity_loading_root)) {
                val secondary = builder.getConstraint(R.id.activity_loading_root)
                if (secondary != null) {
                    val layoutParams = secondary.layout
                    layoutParams.topToTop = -1
                    layoutParams.topToBottom = -1
                    layoutParams.topMargin = 0
                    layoutParams.goneTopMargin = Int.MIN_VALUE
                }
            }
            // Top margin = topOffset + the dimension, truncated to Int. Example: topOffset 300 and
            // a dimension of 40.6px give 340. While topOffset is still -1, the margin is the
            // dimension minus 1.
            builder.setMargin(R.id.activity_loading_root, 3, topOffset + this.getResources().getDimension(R.dimen.bottom_sheet_margin_top_minus).toInt())
            builder.applyTo(root)
        }
    }

    /**
     * Does nothing when visibility is already the requested value. Only the animated branch
     * touches isLoadingShown or attaches end listeners.
     */
    fun setContentVisibility(visible: Boolean, animate: Boolean) {
        if (isContentVisible == visible) return
        isContentVisible = visible

        if (animate) {
            // isLoadingShown is set only here and only when showing. This method never resets it.
            if (visible) isLoadingShown = true
            val animation = AnimationUtils.loadAnimation(this, if (visible) R.anim.anim_decor_on else R.anim.anim_decor_off)
            animation.setAnimationListener(AnimationEndListener(this, visible))
            // When showing, the view is made VISIBLE before the animation starts, so the fade-in
            // can be seen. When hiding, this branch never sets it GONE itself; it only starts the
            // off animation.
            if (visible) loadingView?.setVisibility(View.VISIBLE)
            loadingView?.startAnimation(animation)

            // Ordinal 2 is the branch where applyHolidayLayout fills the feb23 views, and ordinal
            // 3 is where it fills the March 8 views for each flavor. Every other mode has no
            // decoration views, so it yields null.
            val views: ArrayList<View?>? = when (holidayMode.ordinal) {
                2 -> arrayListOf(feb23TopView, feb23BottomView)
                3 -> {
                    when (AppConfig.flavor) {
                        AppFlavor.CYDERA -> arrayListOf(march8TopView, march8TopBackView, march8BottomView)
                        AppFlavor.ALTERNATE_BRAND -> arrayListOf(altMarch8TopBackView, altMarch8FlowersView, altMarch8EightView)
                        else -> null
                    }
                }
                else -> null
            }

            // When showing, each view is made visible and any running property animation on it is
            // cancelled, so it cannot fight the fade.
            if (views != null) {
                if (visible) {
                    for (v in views) {
                        v?.setVisibility(View.VISIBLE)
                        v?.animate()?.cancel()
                    }
                }
                // One shared animation runs on all views. It fades 0→1 or 1→0 over 150 ms after a
                // 250 ms delay, so it ends 400 ms after the start.
                val fadeAnim = AlphaAnimation(if (visible) 0.0f else 1.0f, if (visible) 1.0f else 0.0f).apply {
                    duration = 150L
                    startOffset = 250L
                }
                // The listener gets 1 for ordinal 3 and 0 otherwise, along with the same view list
                // and direction.
                fadeAnim.setAnimationListener(AnimationEndListener(if (holidayMode.ordinal == 3) 1 else 0, views, visible))
                for (v in views) {
                    v?.startAnimation(fadeAnim)
                }
            }
        } else {
            // Without animation, visibility is set directly. No listener runs and isLoadingShown
            // is left as it is.
            loadingView?.setVisibility(if (visible) View.VISIBLE else View.GONE)

            // Same mode-to-views mapping as the animated branch, but an empty array takes the
            // place of null.
            val views: Array<View?> = when (holidayMode.ordinal) {
                2 -> arrayOf(feb23TopView, feb23BottomView)
                3 -> {
                    when (AppConfig.flavor) {
                        AppFlavor.CYDERA -> arrayOf(march8TopView, march8TopBackView, march8BottomView)
                        AppFlavor.ALTERNATE_BRAND -> arrayOf(altMarch8TopBackView, altMarch8FlowersView, altMarch8EightView)
                        else -> emptyArray()
                    }
                }
                else -> emptyArray()
            }

            for (v in views) {
                v?.setVisibility(if (visible) View.VISIBLE else View.GONE)
            }
        }
    }

    /**
     * Resolves the decoration. For each known ordinal it loads a named layout only for the allowed
     * flavors. On success it calls setContentView and returns true. On a missing layout, a null id
     * or an exception it drops holidayMode to NO and returns false. Ordinal 0, 5 and unlisted
     * values keep their mode and return false.
     */
    private fun applyHolidayLayout(): Boolean {
        holidayMode = appConfigurationInteractor.getDecoration()

        // HALLOWEEN is shown only to authorized users; for everyone else the mode becomes NO
        // before any layout lookup.
        if (holidayMode == HolidayMode.HALLOWEEN && !authPrefs.isAuthorized) {
            holidayMode = HolidayMode.NO
            return false
        }

        when (holidayMode.ordinal) {
            // Four flavors may use this layout. An exception here is swallowed without printing,
            // and the mode falls to NO.
            1 -> {
                val flavor = AppConfig.flavor
                if (flavor == AppFlavor.CYDERA || flavor == AppFlavor.ALTERNATE_BRAND || flavor == AppFlavor.LOCAL_BRAND || flavor == AppFlavor.PARTNER_BRAND) {
                    try {
                        // Layouts are looked up by name, so a flavor without the resource gets
                        // null and falls through to NO instead of failing.
                        val layoutId = getLayoutId("decor_ny_activity_start")
                        if (layoutId != null) {
                            setContentView(layoutId)
                            return true
                        }
                    } catch (e: Exception) {}
                }
                holidayMode = HolidayMode.NO
            }
            2 -> {
                val flavor = AppConfig.flavor
                if (flavor == AppFlavor.CYDERA || flavor == AppFlavor.ALTERNATE_BRAND) {
                    try {
                        val layoutId = getLayoutId("decor_23_febr_start")
                        if (layoutId != null) {
                            setContentView(layoutId)
                            // View ids are also looked up by name. A missing id leaves that field
                            // null, but the layout stays and true is still returned.
                            feb23TopView = findIdView(getIdResourceId("view_img_top"))
                            feb23BottomView = findIdView(getIdResourceId("view_img_bottom"))
                            feb23BottomView?.let { ViewUtils.setWindowInsetsListener(it, InsetsApplier(this, 1)) }
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                holidayMode = HolidayMode.NO
            }
            3 -> {
                val flavor = AppConfig.flavor
                // CYDERA and ALTERNATE_BRAND use different layouts and fill separate view fields.
                // setContentVisibility picks between them again by flavor.
                if (flavor == AppFlavor.CYDERA) {
                    try {
                        val layoutId = getLayoutId("decor_8march_start")
                        if (layoutId != null) {
                            setContentView(layoutId)
                            march8TopView = findIdView(getIdResourceId("view_img_top"))
                            march8TopBackView = findIdView(getIdResourceId("view_img_top_back"))
                            march8BottomView = findIdView(getIdResourceId("view_img_bottom"))
                            // Only the bottom CYDERA March 8 view gets an insets listener.
                            // The ALTERNATE_BRAND views get none.
                            march8BottomView?.let { ViewUtils.setWindowInsetsListener(it, ContextOperation(13)) }
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (flavor == AppFlavor.ALTERNATE_BRAND) {
                    try {
                        // ALTERNATE_BRAND needs three named views here: top back, flowers and the
                        // 8.
                        val layoutId = getLayoutId("decor_8m_activity_start")
                        if (layoutId != null) {
                            setContentView(layoutId)
                            altMarch8TopBackView = findIdView(getIdResourceId("view_img_top_back"))
                            altMarch8FlowersView = findIdView(getIdResourceId("view_img_flowers"))
                            altMarch8EightView = findIdView(getIdResourceId("view_img_8"))
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                holidayMode = HolidayMode.NO
            }
            // Unlike the other branches, this one can return false while leaving holidayMode
            // non-NO. That happens for ALTERNATE_BRAND.
            4 -> {
                val flavor = AppConfig.flavor
                if (flavor == AppFlavor.CYDERA) {
                    try {
                        val layoutId = getLayoutId("decor_9may_activity_start")
                        if (layoutId != null) {
                            setContentView(layoutId)
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Reached when CYDERA has no decoration layout. ALTERNATE_BRAND keeps
                    // its mode but still gets the default layout.
                    holidayMode = HolidayMode.NO
                } else if (flavor != AppFlavor.ALTERNATE_BRAND) {
                    holidayMode = HolidayMode.NO
                }
            }
            6 -> {
                // Only CYDERA can use this layout. Every other flavor drops to NO.
                if (AppConfig.flavor == AppFlavor.CYDERA) {
                    try {
                        val layoutId = getLayoutId("decor_halloween_activity_start")
                        if (layoutId != null) {
                            setContentView(layoutId)
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                holidayMode = HolidayMode.NO
            }
        }
        // Also reached by ordinal 4 for ALTERNATE_BRAND, which returns false while keeping its
        // mode.
        return false
    }

    /**
     * A null id gives null without a lookup. A non-null Number is narrowed to Int before
     * findViewById.
     */
    private fun findIdView(id: Number?): View? {
        return id?.let { findViewById(it.toInt()) }
    }

    companion object {
        const val DEFAULT_INT = 0

        /**
         * Sets the same top margin as resetLayoutConstraints, but keeps the existing anchors and
         * leaves isSheetExpanded alone. Any exception is printed and ignored.
         */
        @JvmStatic
        fun applyTopMargin(activity: StartActivity) {
            try {
                val builder = ConstraintSet()
                builder.clone(activity.constraintRoot)
                builder.setMargin(R.id.activity_loading_root, 3, activity.topOffset + activity.getResources().getDimension(R.dimen.bottom_sheet_margin_top_minus).toInt())
                builder.applyTo(activity.constraintRoot)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun handleIncomingIntent(activity: StartActivity) {
            val mainIntent = Intent(activity, MainActivity::class.java)
            var handled = mainIntent
            val intent = activity.getIntent()
            val interactor: PreparingOrderInteractor = activity.preparingOrderInteractor
            val tariffManager: TariffManager = activity.tariffsInteractor
            var geocodedAddress: GeoPoint2? = null

            if (intent != null) {
                val uri = intent.getData()
                if (uri != null) {
                    // The pattern needs a dot in both numbers and takes the first pair where both
                    // values are non-zero. Example: "geo:0,0?q=55.75,37.61" skips "0,0" (no dot)
                    // and yields (55.75, 37.61). The pattern always has two groups, and a matched
                    // text always parses.
                    if (uri.getScheme() == "geo") {
                        val matcher = Pattern.compile("(-?\\d+\\.\\d+),(-?\\d+\\.\\d+)").matcher(uri.getSchemeSpecificPart())
                        while (matcher.find()) {
                            if (matcher.groupCount() >= 2) {
                                val v1 = matcher.group(1)?.toDoubleOrNull() ?: 0.0
                                val v2 = matcher.group(2)?.toDoubleOrNull() ?: 0.0
                                if (v1 != 0.0 && v2 != 0.0) {
                                    geocodedAddress = GeoPoint2(v1, v2)
                                    break
                                }
                            }
                        }
                        // The point becomes the only drop-off address, with an empty name, and
                        // MainActivity is told it was started from geo.
                        if (geocodedAddress != null) {
                            Analytics.logEvent(AnalyticsEvent.DEEPLINK_GEO)
                            (interactor as PreparingOrderInteractorImpl).setDropOffAddresses(listOf(fromGeocodedAddress(geocodedAddress, "")))
                            handled.putExtra("EXTRA_RUN_FROM_GEO", true)
                        }
                    }

                    // An http(s) path qualifies when it contains /XORD or /app/order anywhere.
                    // Example: ".../app/order?from=…&fromName=Home&to=…&typeAutoId=5". A value
                    // that is missing or fails to parse is skipped without error.
                    if (uri.getScheme() == "http" || uri.getScheme() == "https") {
                        val path = uri.getPath()
                        if (path != null && (path.contains("/XORD") || path.contains("/app/order"))) {
                            val fromParam = uri.getQueryParameter("from")
                            if (fromParam != null) {
                                val geo = DeepLinkUtils.parseLatLng(fromParam)
                                if (geo != null) {
                                    val address = DeepLinkUtils.buildAddress(geo, uri.getQueryParameter("fromName"))
                                    (interactor as PreparingOrderInteractorImpl).setPickUpAddress(address)
                                }
                            }

                            val toParam = uri.getQueryParameter("to")
                            if (toParam != null) {
                                val geo = DeepLinkUtils.parseLatLng(toParam)
                                if (geo != null) {
                                    val address = DeepLinkUtils.buildAddress(geo, uri.getQueryParameter("toName"))
                                    (interactor as PreparingOrderInteractorImpl).setDropOffAddresses(listOf(address))
                                }
                            }

                            val sourceParam = uri.getQueryParameter("source")
                            if (sourceParam != null) {
                                // Example: a 200-character source is cut to its first 128
                                // characters. It is stored in the static bookingState, not on this
                                // activity.
                                val maxSourceLen = 128
                                PreparingOrderInteractorImpl.bookingState.source =
                                    if (sourceParam.length > maxSourceLen) sourceParam.substring(0, maxSourceLen) else sourceParam
                            }

                            // typeAutoId must parse as Int: "12" works, while "12a" or "" is
                            // skipped. An id that getTariff does not know is skipped too.
                            val tariffIdParam = uri.getQueryParameter("typeAutoId")
                            if (tariffIdParam != null) {
                                val tariffId = tariffIdParam.toIntOrNull()
                                if (tariffId != null) {
                                    val tariff = tariffManager.getTariff(tariffId)
                                    if (tariff != null) {
                                        val serviceItem = ServiceOrderItem(tariff.tariffId(), tariff.serviceType(), tariff.cityId, tariff.carClass())
                                        (interactor as PreparingOrderInteractorImpl).applyTariff(serviceItem, false, false)
                                    }
                                }
                            }

                            // Logged and flagged whenever the path matches, even if no parameter
                            // was applied.
                            Analytics.logEvent(AnalyticsEvent.DEEPLINK_ORDER)
                            handled.putExtra("EXTRA_SHOW_ORDER_BOOL", true)
                        }
                    }
                }
            }

            // MainActivity is started and this activity finishes. The starts below run after that,
            // from the finishing activity.
            activity.overridePendingTransition(R.anim.anim_alpha_from, R.anim.anim_alpha_to)
            activity.startActivity(handled)
            activity.finish()

            // The same launching intent is read again. Its URI is checked below against tracking
            // and promo paths regardless of scheme, so one link may match both here and above.
            val shortcutIntent = activity.getIntent()
            val shortcutTag = shortcutIntent?.getStringExtra("ru.cydera.android.SHORTCUT_TAG")
            // Only OPEN_ORDERS and OPEN_FAVORITE_TRIPS open a screen. Any other tag is ignored.
            if (!shortcutTag.isNullOrEmpty()) {
                if ("OPEN_ORDERS" == shortcutTag) {
                    activity.startActivity(Intent(activity, OrdersHistoryActivity::class.java))
                } else if ("OPEN_FAVORITE_TRIPS" == shortcutTag) {
                    activity.startActivity(Intent(activity, FavoritePlacesParentActivity::class.java))
                }
            }

            val shortcutData = shortcutIntent?.getData()
            if (shortcutData != null) {
                val orderPrefix = "/orders/hash/"
                val path = shortcutData.getPath()
                // Example: "/orders/hash/abc123" gives hash "abc123". A bare "/orders/hash/" fails
                // the length check and opens nothing.
                if (path != null && path.startsWith(orderPrefix)) {
                    if (path.length > orderPrefix.length) {
                        // Throwables are swallowed here and in the next two branches, so a failing
                        // link does not stop the extras handling below.
                        try {
                            val hash = path.substring(orderPrefix.length)
                            if (hash.isNotEmpty()) {
                                DeepLinkUtils.openTrackingByHash(activity, hash)
                                Analytics.logEvent(AnalyticsEvent.DEEPLINK_ONLOOKER)
                            }
                        } catch (th: Throwable) {}
                    }
                } else if (path == "/r") {
                    try {
                        val hashParam = shortcutData.getQueryParameter("h")
                        if (!hashParam.isNullOrEmpty()) {
                            DeepLinkUtils.openTrackingByHash(activity, hashParam)
                            Analytics.logEvent(AnalyticsEvent.DEEPLINK_ONLOOKER)
                        }
                    } catch (th: Throwable) {}
                } else if (path != null && path.startsWith("/app/promo")) {
                    try {
                        val codeParam = shortcutData.getQueryParameter("code")
                        if (!codeParam.isNullOrEmpty()) {
                            Analytics.logEvent(AnalyticsEvent.DEEPLINK_PROMO)
                            activity.startActivity(Intent(activity, DialogWrapperActivity::class.java).putExtra("extra_type", "type_add_promo").putExtra("extra_promo_code_str", codeParam).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    } catch (th: Throwable) {}
                }
            }

            // handleDeepLink is always called, with nulls when the datatype or data extras are
            // absent.
            val bundle = shortcutIntent?.getExtras()
            val datatype: String? = bundle?.getString("datatype")
            val data = shortcutIntent?.getExtras()?.getString("data")
            DeepLinkUtils.handleDeepLink(activity, datatype, data)
        }

        /**
         * LoadingFragment calls this once loading is done; the incoming intent then decides what opens over the map. Only
         * once: the loading state outlives the activity, so a later start sees "loaded" at once and again when it reloads.
         */
        @JvmStatic
        fun startNextScreen(activity: StartActivity) {
            // handleIncomingIntent calls finish(), so isFinishing is true afterwards and any later
            // call does nothing.
            if (!activity.isFinishing) handleIncomingIntent(activity)
        }
    }

    /** After sign-in the loading screen runs again, now signed in, and goes on to the map. */
    fun openMainUi() = StartActivityAction(this, 1).run()

    @JvmField var pendingFlag: Boolean = false
    @JvmField var pendingValue: Int = 0

    /**
     * Set in onCreate and registered with appNotificationController there.
     */
    @JvmField
    var appNotificationView: AppNotificationView? = null
    /**
     * All lateinit fields are assigned in onCreate from the app component.
     */
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationViewProvider: AppNotificationViewProvider
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var authPrefs: AuthPreferences
    lateinit var appConfigurationInteractor: HolidayDecorationResolver
    lateinit var tariffsInteractor: TariffManager

    /**
     * Cleared by resetLayoutConstraints. Nothing shown here sets it true.
     */
    @JvmField
    var isSheetExpanded: Boolean = false

    /**
     * -1 until set elsewhere. Both margin methods add it to the dimension.
     */
    @JvmField
    var topOffset: Int = -1

    /**
     * Written by applyHolidayLayout and read by setContentVisibility. It falls to NO when a
     * decorated layout could not be used, except for ordinal 4 on ALTERNATE_BRAND.
     */
    @JvmField
    var holidayMode: HolidayMode = HolidayMode.NO

    /**
     * Only the group that matches the loaded decorated layout is filled. Every other decoration
     * field stays null.
     */
    @JvmField
    var altMarch8EightView: View? = null
    @JvmField
    var altMarch8FlowersView: View? = null
    @JvmField
    var altMarch8TopBackView: View? = null
    @JvmField
    var march8BottomView: View? = null
    @JvmField
    var march8TopBackView: View? = null
    @JvmField
    var march8TopView: View? = null
    @JvmField
    var feb23BottomView: View? = null
    @JvmField
    var feb23TopView: View? = null

    /**
     * Set true by an animated show in setContentVisibility and never reset there.
     */
    @JvmField
    var isLoadingShown: Boolean = false

    @JvmField
    var loadingView: View? = null
    @JvmField
    var frameContainer: FrameLayout? = null
    @JvmField
    var constraintRoot: ConstraintLayout? = null
    @JvmField
    var mainContentView: View? = null

    @JvmField
    var lastEventTime: Long = -1L

}
