/*
 * Implements Handler.Callback for many unrelated screens. kind picks a branch, target is cast to
 * that branch's owner, and the branch reads the Message's what, arg1 or obj to do one UI step. The
 * branches drive refresh spinners, tab selection, popup dismissal, address search, padding
 * transitions, hint and chip scroll animations, presenter timers and a rotation that reschedules
 * itself. Every branch returns true, so the Handler's own handleMessage is skipped. If kind is
 * paired with a target of another type, the cast throws ClassCastException.
 */
package unnamed

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.ChipGroup
import kotlin.jvm.internal.Ref
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter
import ru.seltetia.cydera.ui.screens.main.MainPresenter
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoGFChildFragment
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.SonarView
import tgf.core.view.text.DigitInputEditText

class UiMessageHandler(
    private val target: Any,
    private val kind: Int
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (kind) {
            0 -> {
                val target = target as AuctionOrdersFragment
                val swipeLayout = target.binding?.refreshLayout as? SwipeRefreshLayout
                if (swipeLayout != null) {
                    // The obj is mirrored onto the spinner. A missing or non-Boolean obj stops it,
                    // and a null binding skips the update.
                    swipeLayout.isRefreshing = msg.obj as? Boolean ?: false
                }
                return true
            }
            1 -> {
                val target = target as AuctionOrdersPresenter
                // Only the presenter's own what is handled. Removing queued messages with that
                // what first means a burst of posts selects the first tab only once.
                if (msg.what == target.handlerMessageWhat) {
                    target.handler.removeMessages(target.handlerMessageWhat)
                    target.viewState.selectFirstTab()
                }
                return true
            }
            2 -> {
                val target = target as TooltipBuilder
                // Any failure, including a popupHelper that is not a PopupHelper, is swallowed,
                // and the message still counts as handled.
                try {
                    val popup = (target.popupHelper as PopupHelper).popupWindow
                    if (popup != null && popup.isShowing) {
                        popup.dismiss()
                    }
                } catch (_: Throwable) {
                }
                return true
            }
            3 -> {
                val target = target as FastAddressesPresenter
                // Reloads only when a current tab is set.
                target.currentTab?.let(target::loadTab)
                return true
            }
            4 -> {
                val target = target as RecordViewHolder
                val listener = target.listener
                val sg = msg.obj as FeatureToggleEvent
                (listener as FeatureToggleManagementFragment).onFeatureToggleEvent(sg)
                return true
            }
            5 -> {
                val target = target as FindAddressHouseInlineHelper
                val what = msg.what
                DebugLog.log("FindAddressInlineHelper", "on_handle_search_queue $what")
                val w1 = SearchStep.STREET
                // Only what 0 starts a search, and every other what is just logged. A
                // whitespace-only string passes isNotEmpty and is searched as an empty string
                // after trim.
                if (what == 0) {
                    val text = msg.obj as? String
                    if (text != null && text.isNotEmpty()) {
                        DebugLog.log("FindAddressInlineHelper", "load_full_objects [$text]")
                        target.startStreetSearch(text.trim())
                    }
                }
                return true
            }
            6 -> {
                val target = target as GfApplication
                val context = GfApplication.appContext
                // The icon refresh runs only when isDebug is off, and its failures are ignored.
                if (!GfApplication.isDebug) {
                    try {
                        target.appLauncherIconController.refreshIconState()
                    } catch (_: Throwable) {
                    }
                }
                return true
            }
            7 -> {
                val target = target as MainAuctionFragment
                val transition = AutoTransition()
                transition.duration = 200L
                // The 200 ms AutoTransition begins before the padding changes, so the new bottom
                // padding animates.
                TransitionManager.beginDelayedTransition(
                    target.view as ViewGroup,
                    transition
                )
                val arg1 = msg.arg1
                val resources = target.resources
                // The bottom padding is the dimen plus arg1. For example, a 48 px margin with arg1
                // 300 gives 348 px, while the other three sides are passed back unchanged.
                val i = resources.getDimensionPixelSize(R.dimen.main_auction_card_margin_bottom) + arg1
                val binding = target.binding
                val cardView = binding?.root as CardView?
                if (cardView != null) {
                    cardView.setContentPadding(
                        cardView.paddingLeft,
                        cardView.paddingTop,
                        cardView.paddingRight,
                        i
                    )
                }
                // An arg1 of zero or less also clears focus from the price input.
                if (arg1 <= 0) {
                    val priceInput = binding?.priceInput as? DigitInputEditText
                    priceInput?.clearFocus()
                }
                return true
            }
            8 -> {
                val target = target as MainPresenter
                val what = msg.what
                // what is compared in order with the presenter's route, bottom-sheet and idle ids.
                // The route zoom happens only in ROUTE mode.
                if (what == target.routeRefreshMessage) {
                    if (target.screenMode == RouteMode.ROUTE) {
                        target.viewState.zoomToAddresses()
                    }
                } else {
                    if (what == target.bottomSheetMessage) {
                        val state = msg.obj as? BottomSheetState
                        // A missing state, or one equal to the current bottomSheetState, is
                        // ignored. Only TYPES_AUTO and ORDER open a fragment; any other state does
                        // nothing.
                        if (state == null || state == target.bottomSheetState) {
                            return true
                        }
                        when (state) {
                            BottomSheetState.TYPES_AUTO -> target.viewState.showPickupFragment()
                            BottomSheetState.ORDER -> target.viewState.showOrderFragment()
                        }
                        return true
                    }
                    if (what == target.idleMessage) {
                        val loader = target.dataLoaderInteractor
                        // The offer is checked only while no region reload is loading and counter
                        // is positive. For example, with offer_franch_tm_min 5, counter 6 shows
                        // the dialog and counter 5 does not. Without cached settings the limit is
                        // Int.MAX_VALUE.
                        if (loader.regionReloadState.value !is LoadingState) {
                            val counter = target.counter
                            if (counter > 0) {
                                val holder = SessionHolder.citySettings
                                val cache = holder?.loadFromCache()
                                val limit = cache?.offer_franch_tm_min ?: Int.MAX_VALUE
                                if (counter > limit) {
                                    val lastShown = DefaultPreferences.offerFranchLastShown
                                    val now = System.currentTimeMillis()
                                    // The current time is written to the offerFranchLastShown
                                    // preference before the dialog is shown, and isAttached is set
                                    // afterwards.
                                    lastShown.owner
                                        .putLong(lastShown.key, now)
                                    target.viewState.showBecomeFranchiseeDialog()
                                    target.isAttached = true
                                }
                            }
                        }
                    }
                }
                return true
            }
            9 -> {
                val target = target as OrderTypeAutoFragment
                try {
                    val binding = target.binding
                    val hintView = binding?.hintView as? FontableTextView
                    // The hint expands at most once per fragment: only while not dismissed,
                    // resumed, and laid out with more lines than maxLines.
                    if (!target.hintDismissed && hintView != null &&
                        target.lifecycle.currentState == Lifecycle.State.RESUMED &&
                        hintView.lineCount > hintView.maxLines
                    ) {
                        val fm = hintView.paint.fontMetrics
                        // Uses one line's height from font metrics; for example, top -20 and
                        // bottom 6 give 26 px. A height of zero or less returns before
                        // hintDismissed is set, so a later message may try again.
                        val height = fm.bottom - fm.top
                        val distance = height.toInt()
                        if (distance <= 0) {
                            return true
                        }
                        target.hintDismissed = true
                        val done = Ref.BooleanRef()
                        // Counts from 0 to that height over 250 ms. Each value goes to
                        // AnimatorUpdateCallback with the hint view, and DelayedAnimatorListener
                        // receives the flag, the animator and the distance.
                        val animator = ValueAnimator.ofInt(0, distance)
                        animator.duration = 250L
                        animator.addUpdateListener(AnimatorUpdateCallback(hintView, 0))
                        animator.addListener(DelayedAnimatorListener(done, animator, distance, 0))
                        animator.start()
                    }
                } catch (_: Exception) {
                }
                return true
            }
            10 -> {
                val target = target as OrderTypeAutoGFChildFragment
                // Runs at most once, and only while resumed. initialized is set before the empty
                // check, so an empty map still uses up that single run.
                if (target.initialized) {
                    return true
                }
                if (target.lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return true
                }
                target.initialized = true
                val groups = target.chipGroupsByParameter
                if (groups.isEmpty()) {
                    return true
                }
                val iterator = groups.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next() as MutableMap.MutableEntry<*, *>
                    val group = entry.value as ChipGroup?
                    if (group != null) {
                        val parent = group.parent as? HorizontalScrollView
                        val distance = DensityUtils.dpToPx(70.0f)
                        if (parent != null) {
                            // Only the first group whose content is more than 70 dp wider than its
                            // HorizontalScrollView is animated, and then the handler returns. For
                            // example, at density 3 the distance is 210 px, so a 300 px overflow
                            // animates 0 to 210 while a 200 px one is skipped.
                            val diff = group.measuredWidth - parent.measuredWidth
                            if (diff > distance) {
                                val done = Ref.BooleanRef()
                                val animator = ValueAnimator.ofInt(0, distance)
                                animator.duration = 250L
                                animator.addUpdateListener(AnimatorUpdateDispatcher(parent, 8))
                                animator.interpolator = AnimationInterpolator(1)
                                animator.addListener(
                                    DelayedAnimatorListener(
                                        done,
                                        animator,
                                        distance,
                                        1
                                    )
                                )
                                animator.start()
                                return true
                            }
                        }
                    }
                }
                return true
            }
            11 -> {
                val target = target as OrdersHistoryFragment
                val binding = target.binding
                // Same spinner update as kind 0, for the orders history screen.
                val swipeLayout = binding?.refreshLayout as? SwipeRefreshLayout
                if (swipeLayout != null) {
                    swipeLayout.isRefreshing = msg.obj as? Boolean ?: false
                }
                return true
            }
            12 -> {
                val target = target as RadarZoomController
                // A non-ZoomState obj is ignored. Otherwise the state is applied first, then
                // animating is set.
                val state = msg.obj as? ZoomState
                if (state != null) {
                    target.setState(state)
                    target.animating = true
                }
                return true
            }
            13 -> {
                val target = target as SonarView
                val imageView = target.progressImage
                // Each message adds rotationSpeed to the current rotation. When rotationHandler is
                // set, it then sends what 0 to that handler after baseDuration ms.
                val rotation = imageView.rotation + target.rotationSpeed
                imageView.rotation = rotation
                val handler = target.rotationHandler
                if (handler != null) {
                    val baseDuration = target.baseDuration
                    handler.sendEmptyMessageDelayed(0, baseDuration)
                }
                return true
            }
            else -> {
                val target = target as TariffDetailsFragment
                try {
                    val binding = target.binding
                    val infoView = binding?.infoView as? FontableTextView
                    // Same line-height animation as kind 9 on the info view, but with update kind
                    // 1, listener kind 2 and no one-shot flag. Every message that finds the
                    // fragment resumed and the text overflowing starts the animation again.
                    if (infoView != null && target.lifecycle.currentState == Lifecycle.State.RESUMED &&
                        infoView.lineCount > infoView.maxLines
                    ) {
                        val fm = infoView.paint.fontMetrics
                        val distance = (fm.bottom - fm.top).toInt()
                        if (distance <= 0) {
                            return true
                        }
                        val done = Ref.BooleanRef()
                        val animator = ValueAnimator.ofInt(0, distance)
                        animator.duration = 250L
                        animator.addUpdateListener(AnimatorUpdateCallback(infoView, 1))
                        animator.addListener(DelayedAnimatorListener(done, animator, distance, 2))
                        animator.start()
                    }
                } catch (_: Exception) {
                }
                return true
            }
        }
    }
}
