/*
 * Shows the loading screen of the start flow and acts as the LoadingView that LoadingPresenter
 * calls back into. onCreateView picks a layout from the app flavor and the StartActivity holiday
 * mode, inflates it and adjusts holiday-specific views. onViewCreated sets the title and a random
 * tip, then passes the holiday mode on to the presenter. The presenter then drives the progress
 * bar, moves on through hideProgress, or asks for one of three dialogs, each built once, cached in
 * its field and dismissed in onDestroy. Most branches read the holiday mode through getActivity
 * cast to StartActivity, so any other host falls back to default behaviour.
 */
package ru.seltetia.cydera.ui.fragment

import unnamed.trackFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import java.util.Calendar
import java.util.Random
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.LoadingPresenter
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.ActionThunk
import unnamed.ActivityDelayedRunnable
import unnamed.AndroidUtils
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.Brand
import unnamed.BaseFragment
import unnamed.BuildFlags
import unnamed.CitySettingsManager
import unnamed.ActiveServiceTracker
import unnamed.ComponentHolder
import unnamed.ConfigRepository
import unnamed.DriverInfoLoader
import unnamed.AppAlertDialog
import unnamed.ActionRunner
import unnamed.DialogClickListener
import unnamed.FinishActivityAction
import unnamed.HolidayMode
import unnamed.FindAddressRouter
import unnamed.LoadingView
import unnamed.ResourceHelper
import unnamed.getIdResourceId
import unnamed.getLayoutId
import unnamed.SessionHolder
import unnamed.StartActivityAction
import unnamed.TrueTime
import unnamed.TypedWrapper
import unnamed.DispatchFunction0

class LoadingFragment :
    BaseFragment(),
    LoadingView {

    /**
     * Built in onCreate from the app component's driver info loader and config repository; because
     * it is lateinit, reading it before onCreate throws.
     */
    lateinit var gfCallUtils: FindAddressRouter

    /**
     * Views found in onCreateView stay null when the inflated layout lacks the matching id, which
     * is why every use goes through ?.
     */
    @JvmField
    var titleView: FontableTextView? = null

    @JvmField
    var tipView: FontableTextView? = null

    @JvmField
    var progressBar: LinearProgressIndicator? = null

    /**
     * The dialogs are created on first request and reused afterwards; onDestroy dismisses
     * whichever ones exist.
     */
    @JvmField
    var confirmDialog: AppAlertDialog? = null

    @JvmField
    var noticeDialog: AppAlertDialog? = null

    @JvmField
    var accountBlockedDialog: AppAlertDialog? = null

    /**
     * Filled by Moxy through LoadingFragment$$PresentersBinder; onViewCreated checks isInitialized
     * before writing to it.
     */
    @InjectPresenter
    lateinit var presenter: LoadingPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        gfCallUtils = FindAddressRouter(
            appComponent.driverInfoLoader.get() as DriverInfoLoader,
            appComponent.configRepository.get() as ConfigRepository
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackFragment()
        val context: Context = inflater.context
        // Stays null unless a holiday layout applies to the current flavor and is found; a
        // non-null value overrides the flavor default chosen below.
        var layout: Int? = null
        try {
            // With as?, a host that is not StartActivity yields a null mode, and the when falls to
            // else.
            val activity = getActivity() as? StartActivity
            // Holiday decor layouts are looked up by name, as not every flavor ships them
            layout = when (activity?.holidayMode) {
                HolidayMode.NEW_YEAR -> {
                    val flavor = AppConfig.flavor
                    // Only these four flavors try the new-year layout; every other flavor falls
                    // through to its default layout.
                    if (flavor === AppFlavor.CYDERA || flavor === AppFlavor.FESTIVE || flavor === AppFlavor.HB || flavor === AppFlavor.TDR) {
                        context.getLayoutId("decor_ny_fragment_loading")
                    } else {
                        null
                    }
                }
                HolidayMode.HALLOWEEN ->
                    if (AppConfig.flavor === AppFlavor.CYDERA) {
                        context.getLayoutId("decor_halloween_fragment_loading")
                    } else {
                        null
                    }
                // The 9 May and 8 March layouts apply only to FESTIVE, and 8 March uses
                // fragment_loading_other rather than a decor layout.
                HolidayMode._9_MAY ->
                    if (AppConfig.flavor === AppFlavor.FESTIVE) {
                        context.getLayoutId("decor_9may_fragment_loading")
                    } else {
                        null
                    }
                HolidayMode._8_MARCH ->
                    if (AppConfig.flavor === AppFlavor.FESTIVE) {
                        context.getLayoutId("fragment_loading_other")
                    } else {
                        null
                    }
                else -> null
            }
        } catch (e: java.lang.Exception) {
            // Any exception during the lookup is printed and treated as if no holiday layout
            // applied.
            e.printStackTrace()
            layout = null
        }
        // Example: CYDERA in HALLOWEEN with the resource present inflates
        // decor_halloween_fragment_loading; if it is absent, the else branch picks
        // fragment_loading_gf or fragment_loading.
        val view: View? = if (layout != null) {
            inflater.inflate(layout, container, false)
        } else {
            val flavor = AppConfig.flavor
            when {
                flavor === AppFlavor.CYDERA -> {
                    val viewId: Int? = context.getLayoutId("fragment_loading_gf")
                    if (viewId != null) {
                        val activity2 = getActivity() as? StartActivity
                        // The sheet is expanded only when the gf layout exists and the mode is not
                        // 8 March; constraints are reset only for a non-negative topOffset. A null
                        // host also passes this check but then stops at the null test below.
                        if (activity2?.holidayMode !== HolidayMode._8_MARCH) {
                            val activity3 = getActivity() as? StartActivity
                            if (activity3 != null) {
                                activity3.isSheetExpanded = true
                                if (activity3.topOffset >= 0) {
                                    activity3.resetLayoutConstraints()
                                }
                            }
                        }
                    }
                    // A missing gf layout falls back to the default fragment_loading.
                    val inflater2 = viewId ?: R.layout.fragment_loading
                    inflater.inflate(inflater2, container, false)
                }
                // TDR, TDR_BASIC and AVTOFLOT get the tdr layout. Every other flavour except
                // CYDERA gets the default.
                flavor !== AppFlavor.TDR && flavor !== AppFlavor.TDR_BASIC && flavor !== AppFlavor.AVTOFLOT ->
                    inflater.inflate(R.layout.fragment_loading, container, false)
                else -> inflater.inflate(R.layout.fragment_loading_tdr, container, false)
            }
        }
        titleView = view?.findViewById(R.id.title)
        tipView = view?.findViewById(R.id.tip)
        progressBar = view?.findViewById(R.id.progressBar)
        val endButton: TextView? = view?.findViewById(R.id.end_button)
        val flavor: AppFlavor = AppConfig.flavor
        // On FESTIVE during 8 March the progress block is removed with GONE, so it takes no space.
        if (flavor === AppFlavor.FESTIVE) {
            val activity = getActivity() as? StartActivity
            if (activity?.holidayMode === HolidayMode._8_MARCH) {
                view?.findViewById<View>(R.id.progress_layout)?.visibility = View.GONE
            }
        }
        if (flavor === AppFlavor.HB || flavor === AppFlavor.TDR) {
            val activity = getActivity() as? StartActivity
            if (activity?.holidayMode === HolidayMode.NEW_YEAR) {
                try {
                    val calendar: Calendar = TrueTime.getTrueCalendar()
                    // Calendar.MONTH is zero-based, so 9 is October, and from October through
                    // December the label shows the coming year: November of year Y gives Y+1,
                    // March gives Y. The time comes from TrueTime, not from the device clock.
                    val year: Int = calendar.get(Calendar.YEAR) + if (calendar.get(Calendar.MONTH) >= 9) 1 else 0
                    // The year view is looked up by name because only some layouts contain it; a
                    // missing id or any exception leaves the label as inflated.
                    val idResource = context.getIdResourceId("view_tv_year")
                    if (idResource != null) {
                        val resInt: Int = idResource.toInt()
                        val findViewById: TextView? = view?.findViewById(resInt)
                        if (findViewById != null) {
                            findViewById.text = year.toString()
                        }
                    }
                } catch (e2: java.lang.Exception) {
                }
            }
        }
        // For CYDERA with an actual holiday mode (non-null and not NO), the centre image and text
        // are hidden; their ids are also found by name.
        if (AppConfig.flavor === AppFlavor.CYDERA && (getActivity() as? StartActivity)?.holidayMode != null) {
            val activity = getActivity() as? StartActivity
            val match: Boolean = activity != null && activity.holidayMode === HolidayMode.NO
            if (!match) {
                val idResource2 = context.getIdResourceId("view_center_img")
                if (idResource2 != null) {
                    val viewId: Int = idResource2.toInt()
                    val viewById: View? = view?.findViewById(viewId)
                    if (viewById != null) {
                        viewById.visibility = View.GONE
                    }
                }
                val idResource3 = context.getIdResourceId("view_center_text")
                if (idResource3 != null) {
                    val viewId: Int = idResource3.toInt()
                    val viewById: View? = view?.findViewById(viewId)
                    if (viewById != null) {
                        viewById.visibility = View.GONE
                    }
                }
            }
        }
        // INVISIBLE hides the progress block while keeping its space. This runs after the FESTIVE
        // check above, so it applies on top of that check's result.
        if (!BuildFlags.showLoadingProgress) {
            view?.findViewById<View>(R.id.progress_layout)?.visibility = View.INVISIBLE
        }
        return view
    }

    /**
     * Dismissing here keeps none of the cached dialogs showing after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
        noticeDialog?.dismiss()
        accountBlockedDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so the presenter holds the context of the current attachment,
        // or null when detached.
        presenter.context = this.context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val flavor: AppFlavor = AppConfig.flavor
        // HB always gets its new-year header whatever the mode; other SELTETIA-brand flavors get
        // the year-specific header only in NEW_YEAR.
        if (flavor === AppFlavor.HB) {
            titleView?.text = getString(R.string.loading_fragment_header_new_year_hb)
        } else if (flavor.brand === Brand.SELTETIA) {
            val activity = getActivity() as? StartActivity
            if (activity?.holidayMode === HolidayMode.NEW_YEAR) {
                val calendar = TrueTime.getTrueCalendar()
                // This uses the same rule as the year label: October to December count toward the
                // next year, which fills the header's format argument.
                val yearOfNewYear: Int = if (calendar.get(Calendar.MONTH) in Calendar.OCTOBER..Calendar.DECEMBER) calendar.get(
                    Calendar.YEAR
                ) + 1 else calendar.get(Calendar.YEAR)
                titleView?.text = getString(R.string.loading_new_year_header, Integer.valueOf(yearOfNewYear))
            } else {
                titleView?.text = getString(R.string.loading_fragment_header_hb)
            }
        } else {
            val activity2 = getActivity() as? StartActivity
            if (activity2?.holidayMode === HolidayMode.NEW_YEAR) {
                titleView?.text = getString(R.string.loading_fragment_header_new_year)
            } else {
                titleView?.text = getString(R.string.loading_fragment_header)
            }
        }
        val activity3 = getActivity() as? StartActivity
        // activity4 is null for HB or 23 February. The check below therefore shows a tip unless
        // the flavor is HB or the mode is 23 February or 8 March; in those cases the tip view is
        // hidden with GONE.
        val activity4 = if (flavor !== AppFlavor.HB && activity3?.holidayMode !== HolidayMode._23_FEBRUARY) {
            getActivity() as? StartActivity
        } else {
            null
        }
        if (flavor !== AppFlavor.HB &&
            activity3?.holidayMode !== HolidayMode._23_FEBRUARY &&
            activity4?.holidayMode !== HolidayMode._8_MARCH
        ) {
            // SELTETIA-brand flavors draw from their own tip array; all others use the common one.
            val tipsArray: Int = if (flavor.brand === Brand.SELTETIA) {
                R.array.loading_tips_hb
            } else {
                R.array.loading_tips
            }
            val array: Array<String> = view.context.resources.getStringArray(tipsArray)
            if (array.isNotEmpty()) {
                // The isNotEmpty check matters because Random.nextInt(0) throws; otherwise any
                // index from 0 to size-1 is picked.
                val tip0: String = array[Random().nextInt(array.size)]
                // Every "@app_name" placeholder in the tip becomes the application title.
                val tip: String = tip0.replace("@app_name", ResourceHelper.getAppTitle(view.context))
                tipView?.setText(tip)
            }
        } else {
            tipView?.visibility = View.GONE
        }
        if (::presenter.isInitialized) {
            val holidayMode1 = getActivity() as? StartActivity
            // The presenter receives NO when the host is not StartActivity or its mode is null.
            presenter.status = holidayMode1?.holidayMode ?: HolidayMode.NO
        }
    }

    override fun showHint() {
        // Indeterminate animation runs until showCount supplies a concrete value.
        progressBar?.isIndeterminate = true
    }

    override fun showCount(value: Int) {
        // Switching off indeterminate first lets setProgressCompat animate to the given value.
        progressBar?.isIndeterminate = false
        progressBar?.setProgressCompat(value, true)
    }

    override fun showHasAccess() {
        accountBlockedDialog?.dismiss()
    }

    /**
     * Does nothing without a StartActivity host. In mode NO with the loading flag unset, it moves
     * straight to the next screen. Otherwise it posts a runnable after 500 ms, variant 0 for mode
     * NO and variant 1 for any holiday mode.
     */
    override fun hideProgress() {
        val cond = getActivity() as? StartActivity ?: return
        if (cond.holidayMode === HolidayMode.NO) {
            if (cond.isLoadingShown) {
                AndroidUtils.postDelayed(500L, ActivityDelayedRunnable(cond, 0))
                return
            }
            StartActivity.startNextScreen(cond)
            return
        }
        AndroidUtils.postDelayed(500L, ActivityDelayedRunnable(cond, 1))
    }

    override fun showNoAccess() {
        // When detached, it returns without building or showing the dialog.
        val currentActivity = getActivity() ?: return
        if (accountBlockedDialog == null) {
            val dialog = AppAlertDialog(currentActivity)
            val yu = TypedWrapper(dialog, 4)
            yu.setContentLayout(R.layout.fragment_loading)
            yu.setNegativeButton(R.string.action_exit, ActionRunner(this, 24))
            dialog.cancelable = false
            // The contact button is offered only when the settings belong to the current city
            var cityConfig = SessionHolder.citySettings?.loadFromCache()?.city
            if (cityConfig != null && cityConfig.id != ActiveServiceTracker.currentServiceId) {
                cityConfig = null
            }
            val contact: String? = cityConfig?.operatorPhone
            // A non-empty operator phone gets a call button that receives the activity and the
            // number; otherwise a close button with no listener is shown.
            if (contact != null && contact.length > 0) {
                yu.setPositiveButton(R.string.call_button, DispatchFunction0(this, currentActivity, contact, 3))
            } else {
                yu.setPositiveButton(R.string.dialog_close, null)
            }
            // Built once, so later calls reuse these buttons even if the city settings have
            // changed since.
            accountBlockedDialog = yu.buildDialog()
        }
        accountBlockedDialog?.show()
    }

    override fun showRetry() {
        val cond = getActivity() as? StartActivity
        if (cond != null) {
            // runOnUiThread makes the action run on the main thread whichever thread the presenter
            // calls from.
            cond.runOnUiThread(StartActivityAction(cond, 0))
        }
    }

    override fun showEmpty() {
        val currentActivity = getActivity() ?: return
        // The quit button finishes the activity directly; a dismiss listener built from the
        // activity is also attached before the dialog is cached.
        if (noticeDialog == null) {
            val dialog = AppAlertDialog(currentActivity)
            val yu = TypedWrapper(dialog, 4)
            yu.setButtonText(R.string.loading_retry)
            yu.setMessageFromResource(R.string.loading_error_message)
            yu.setNegativeButton(R.string.action_quit) { currentActivity.finish() }
            dialog.onDismissListener = FinishActivityAction(currentActivity, 1)
            noticeDialog = yu.buildDialog()
        }
        noticeDialog?.show()
    }

    override fun showDialog() {
        // If the activity is null, nothing is built and the following show call does nothing, so a
        // later call retries the build.
        if (confirmDialog == null) {
            val currentActivity = getActivity()
            if (currentActivity != null) {
                val dialog = AppAlertDialog(currentActivity)
                val yu = TypedWrapper(dialog, 4)
                yu.setButtonText(R.string.loading_button)
                yu.setMessageFromResource(R.string.payment_error_7)
                yu.setNegativeButton(R.string.action_quit, ActionThunk(6, this, currentActivity))
                dialog.onDismissListener = FinishActivityAction(currentActivity, 0)
                confirmDialog = yu.buildDialog()
            }
        }
        confirmDialog?.show()
    }

    override fun hideDialog() {
        val context = getActivity()
        if (context != null) {
            // Starts NotificationAccountBlockedActivity from the host activity; when the fragment
            // is detached, the call does nothing.
            startActivity(Intent(context, NotificationAccountBlockedActivity::class.java))
        }
    }
}
