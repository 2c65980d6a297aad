/*
 * Turns API errors into dialogs, toasts, analytics events or calls to abstract hooks that a
 * subclass implements. handleJsonError and showPricingError each try handleErrorType first. That
 * method dispatches on the ordinal of the error type and returns false for ordinals it has no
 * branch for, so the caller can show its own fallback. Dialogs are built through AppAlertDialog
 * builders and kept in fields: errorDialog and autoTypeDialog are built once and reused, while
 * activeDialog is replaced for each error. The instance registers itself as a lifecycle observer
 * on construction, and destruction of that lifecycle dismisses every held dialog.
 */
package ru.seltetia.cydera.common.work_data

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject
import unnamed.AccountType
import unnamed.AppAlertDialog
import unnamed.Analytics
import unnamed.ApiError
import unnamed.AppContainer
import unnamed.AppProvider
import unnamed.AuctionRulesStore
import unnamed.BlockedCardAction
import unnamed.BusinessCardAction
import unnamed.CallSupportAction
import unnamed.CancelOrderAction
import unnamed.CardOrderAction
import unnamed.ChatAction
import unnamed.ChatOpener
import unnamed.CloseChatAction
import unnamed.ContactAction
import unnamed.DateUtils
import unnamed.DismissOrderAction
import unnamed.EmptyAction
import unnamed.IgnoreAction
import unnamed.LocaleUtils
import unnamed.OpenSettingsAction
import unnamed.OrderNavigator
import unnamed.OrderSettings
import unnamed.PrepayAction
import unnamed.PriceAction
import unnamed.ProfileAction
import unnamed.ProfileCloseAction
import unnamed.ReportAction
import unnamed.Repository
import unnamed.RetryOrderAction
import unnamed.SupportChatAction
import unnamed.SupportCloseAction
import unnamed.TimeAction

abstract class BaseErrorProcessor(lifecycle: Lifecycle): DefaultLifecycleObserver {
    /**
     * Holds the dialog most recently built by handleJsonError or handleErrorType. handleErrorType
     * dismisses it before dispatching, so a new error replaces the previous dialog instead of
     * stacking on it.
     */
    var activeDialog: AppAlertDialog? = null

    /**
     * errorDialog and autoTypeDialog are created on first use and reused afterwards. pendingDialog
     * is only read here, and onDestroy dismisses it with the rest.
     */
    var errorDialog: AppAlertDialog? = null
    var autoTypeDialog: AppAlertDialog? = null
    var pendingDialog: AppAlertDialog? = null

    /**
     * Hooks that handleErrorType calls for the error kinds it does not render itself. resetState
     * runs after the toast for ordinal 28.
     */
    abstract fun onAddressError(ctx: Context)
    abstract fun onPaymentError(ctx: Context)
    abstract fun onOrderConflict(ctx: Context)
    abstract fun onCardError(ctx: Context)
    abstract fun onNetworkError(ctx: Context)
    abstract fun onServerError(ctx: Context, settings: OrderSettings)
    abstract fun onTimeout(ctx: Context)
    abstract fun onGeneralError(ctx: Context)
    abstract fun resetState()

    /**
     * Set by handleErrorType to its source argument: 2 when reached from handleJsonError, 1 from
     * showPricingError. Hooks and the actions that receive this object can read it to tell which
     * entry point raised the error.
     */
    var callSource = 0

    init {
        // Registering here means the subclass does not have to add the observer itself for
        // onDestroy to clean up dialogs.
        lifecycle.addObserver(this)
    }

    /**
     * Final and empty, so subclasses cannot react to other lifecycle events through this observer;
     * only onDestroy does work.
     */
    final override fun onCreate(owner: LifecycleOwner) { }
    final override fun onStart(owner: LifecycleOwner) { }
    final override fun onResume(owner: LifecycleOwner) { }
    final override fun onPause(owner: LifecycleOwner) { }
    final override fun onStop(owner: LifecycleOwner) { }

    final override fun onDestroy(owner: LifecycleOwner) {
        // Dialog references are dismissed but not cleared, so a later call to showPricingError or
        // showAutoTypeDialog reuses the same instance.
        errorDialog?.dismiss()
        autoTypeDialog?.dismiss()
        pendingDialog?.dismiss()
        activeDialog?.dismiss()
    }

    /**
     * Handles an error response object. A null json, a parse returning null, or an ordinal
     * handleErrorType rejects all fall through to the text fallback below.
     */
    fun handleJsonError(ctx: Context, json: JSONObject?) {
        val error = if (json != null) ApiError.ApiErrorParser.parse(json) else null
        if (error != null && handleErrorType(ctx, error, 2)) {
            return
        }

        // optString yields an empty string for a missing key, so the order is custom_msg, then
        // promo_error. For example, {"custom_msg":"","promo_error":"X"} shows a dialog with
        // message X. If both are empty or json is null, only a short toast appears.
        var errorText = json?.optString("custom_msg")
        if (errorText.isNullOrEmpty()) {
            errorText = json?.optString("promo_error")
        }

        if (errorText.isNullOrEmpty()) {
            Toast.makeText(ctx, 2131886636, Toast.LENGTH_SHORT).show()
            return
        }

        val b = AppAlertDialog(ctx).AlertDialogBuilder()
        b.setTitle(2131886615)
        b.setMessage(errorText)
        b.setPositiveButton(2131886180, null)
        activeDialog = b.create()
        activeDialog?.show()
    }

    /**
     * Typed handling wins. Otherwise the shared errorDialog is shown, using error.message, or a
     * fixed string when that message is empty.
     */
    fun showPricingError(ctx: Context, error: ApiError) {
        if (handleErrorType(ctx, error, 1)) {
            return
        }

        // Built only once with the first ctx given; later calls only replace the message and show
        // it again. The positive button sends an analytics report.
        if (errorDialog == null) {
            val b = AppAlertDialog(ctx).AlertDialogBuilder()
            b.setTitle(2131886615)
            b.setPositiveButton(2131886253) {
                Analytics.report(6, 0L, "errprc", Analytics.instance, false)
            }
            b.setNegativeButton(2131886180, null)
            errorDialog = b.create()
        }

        errorDialog?.setMessage(error.message.ifEmpty { ctx.getString(2131886739) })
        errorDialog?.show()
    }

    /**
     * Returns true for ordinals 1 to 18 and 20 to 28, and false for any other, including 0 and 19.
     * activeDialog is dismissed and callSource is recorded before dispatch, even when the result
     * turns out false.
     */
    fun handleErrorType(ctx: Context, apiError: ApiError, source: Int): Boolean {
        activeDialog?.dismiss()

        callSource = source

        // Branches follow the ordinal of the error type
        when (apiError.type.ordinal) {
            1 -> onAddressError(ctx)
            2 -> ChatOpener.open(ctx)
            3 -> onAddressError(ctx)
            4 -> onPaymentError(ctx)
            5 -> {
                // std_card is true for every card type except BK. It picks the second paragraph
                // and is passed to the action, and in some branches it also picks the first text.
                // Branches 5 to 10 share this shape and differ in texts and action class. Each
                // message is two paragraphs joined by a blank line.
                val std_card = AppContainer.order.payment.card.type != AccountType.BK
                var message = ctx.getString(2131886688)
                message += "\n\n" + if (std_card) ctx.getString(2131886646)
                else ctx.getString(2131886634)

                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(message)
                b.setPositiveButton(2131886175, PrepayAction(std_card, this, ctx))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            6 -> {
                val std_card = AppContainer.order.payment.card.type != AccountType.BK
                var message = ctx.getString(if (std_card) 2131886641 else 2131886640)
                message += "\n\n" + if (std_card) ctx.getString(2131886646)
                else ctx.getString(2131886634)

                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(message)
                b.setPositiveButton(2131886175, BlockedCardAction(std_card, this, ctx))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            // Ordinals 7 and 8 produce the same dialog.
            7,
            8 -> {
                val std_card = AppContainer.order.payment.card.type != AccountType.BK
                var message = if (std_card) ctx.getString(2131886638) else ctx.getString(2131886637)
                message += "\n\n" + if (std_card) ctx.getString(2131886646)
                else ctx.getString(2131886634)

                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(message)
                b.setPositiveButton(2131886175, CardOrderAction(std_card, this, ctx))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            9 -> {
                val std_card = AppContainer.order.payment.card.type != AccountType.BK
                var message = if (std_card) ctx.getString(2131886645) else ctx.getString(2131886637)
                message += "\n\n" + if (std_card) ctx.getString(2131886646)
                else ctx.getString(2131886634)

                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(message)
                b.setPositiveButton(2131886175, BusinessCardAction(std_card, this, ctx))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            10 -> {
                val std_card = AppContainer.order.payment.card.type != AccountType.BK
                var message = ctx.getString(if (std_card) 2131886678 else 2131886677)
                message += "\n\n" + if (std_card) ctx.getString(2131886646)
                else ctx.getString(2131886634)

                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(message)
                b.setPositiveButton(2131886175, PriceAction(std_card, this, ctx))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            11 -> {
                // Uses the server time from the error extras when that entry is a Calendar. A
                // missing entry or any other type falls back to DateUtils.now().
                val time = apiError.extras?.get("DOP_FIELD_SERVER_TIME_CALENDAR") as? Calendar
                    ?: DateUtils.now()

                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                val appCtx = AppProvider.Companion.appContext()
                val format =
                    SimpleDateFormat("dd MMM yyyy, HH:mm", LocaleUtils.locale(AuctionRulesStore.instance, appCtx))
                        .clone() as SimpleDateFormat
                // The formatter takes the calendar's time zone, so the displayed time is the one
                // carried by that Calendar rather than the device's zone.
                format.timeZone = time.timeZone
                b.setMessage(
                    ctx.getString(
                        2131886696,
                        format.format(time.time)
                    )
                )
                // The positive button runs TimeAction and the negative button only closes the
                // dialog.
                b.setPositiveButton(2131886175, TimeAction(ctx))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            12 -> {
                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(2131886731)
                b.setPositiveButton(2131886180, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            13 -> {
                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(2131886639)
                b.setPositiveButton(2131886190, EmptyAction)
                b.setNegativeButton(2131886180, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            14 -> {
                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(2131886694)
                b.setPositiveButton(2131886180, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            15 -> {
                val b = AppAlertDialog(ctx).AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(2131886744)
                // ContactAction gets this processor, so it can act on its state when the positive
                // button is tapped.
                b.setPositiveButton(2131886190, ContactAction(this))
                b.setNegativeButton(2131886165, null)
                activeDialog = b.create()
                activeDialog?.show()
            }
            // No UI is shown for 16 and 17, yet the method still returns true, so callers do not
            // show a fallback.
            16,
            17 -> Analytics.report(2, 0L, "errprc hash, delta", Analytics.instance, true)
            // Hands the subclass the order's current auto type settings, read at the moment of the
            // error.
            18 -> onServerError(ctx, AppContainer.order.type_auto.get())
            20, 21, 22, 23, 24, 25, 26, 27 -> {
                // Without a server message only the generic buttons are offered
                var is_simple = apiError.message.isEmpty()
                var message = apiError.message
                if (message.isEmpty()) {
                    message = ctx.getString(2131886743)
                }
                // With a promo number on the order, the promo store is loaded if needed and
                // searched while holding the lock on its list. A matching promo's description is
                // appended after a blank line; no match or an empty description leaves the message
                // as is.
                val promoNumber = AppContainer.order.payment.promo.number
                if (!promoNumber.isNullOrEmpty()) {
                    val promoStore = Repository.promoStore
                    if (!promoStore.loaded) {
                        promoStore.load()
                    }
                    val promo = synchronized(promoStore.promocodes) {
                        promoStore.promocodes.firstOrNull { it.number == promoNumber }
                    }

                    val description = promo?.describe(ctx, false)
                    if (!description.isNullOrEmpty()) {
                        message += "\n\n$description"
                    }
                }

                val dialog = AppAlertDialog(ctx)
                val b = dialog.AlertDialogBuilder()
                b.setTitle(2131886615)
                b.setMessage(message)
                dialog.cancelable = false

                // Only a non-empty server message gets ordinal-specific buttons, and only for 20
                // to 24 and 27. For example, ordinal 25 with the message "x" enters the inner
                // else, sets is_simple to true, and ends with the generic IgnoreAction pair.
                if (!is_simple) {
                    when (apiError.type.ordinal) {
                        20 -> {
                            b.setPositiveButton(2131886178, OpenSettingsAction(ctx))
                            b.setNegativeButton(2131886191, DismissOrderAction(this))
                        }
                        21 -> {
                            b.setPositiveButton(2131886170, CallSupportAction(this, ctx))
                            b.setNegativeButton(2131886191, CancelOrderAction(this))
                        }
                        22 -> {
                            b.setPositiveButton(2131886170, RetryOrderAction(this, ctx))
                            b.setNegativeButton(2131886191, ReportAction(this))
                        }
                        23 -> {
                            b.setPositiveButton(2131886170, ProfileAction(this, ctx))
                            b.setNegativeButton(2131886191, ProfileCloseAction(this))
                        }
                        24 -> {
                            b.setPositiveButton(2131886170, SupportChatAction(this, ctx))
                            b.setNegativeButton(2131886191, SupportCloseAction(this))
                        }
                        27 -> {
                            b.setPositiveButton(2131886170, ChatAction(this, ctx))
                            b.setNegativeButton(2131886191, CloseChatAction(this))
                        }
                        else -> {
                            is_simple = true
                        }
                    }
                }
                // Generic pair: the positive button runs IgnoreAction and the negative one only
                // closes the dialog.
                if (is_simple) {
                    b.setPositiveButton(2131886191, IgnoreAction(this))
                    b.setNegativeButton(2131886209, null)
                }

                activeDialog = b.create()
                activeDialog?.show()
            }
            // Falls back to a fixed string when the server message is empty, then calls resetState
            // so the subclass can clear its state. No dialog is kept.
            28 -> {
                var message = apiError.message
                if (message.isEmpty()) {
                    message = ctx.getString(2131886742)
                }
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
                resetState()
            }
            else -> {
                // Skips the final return true; the callers above then show their own fallback.
                return false
            }
        }
        return true
    }

    /**
     * The dialog is built once. The onDismiss lambda captures on_dismiss from that first call, so
     * callbacks passed later are not attached. The message is refreshed on every call with the
     * current auto type name.
     */
    fun showAutoTypeDialog(ctx: Context, on_dismiss: () -> Unit) {
        if (autoTypeDialog == null) {
            val dialog = AppAlertDialog(ctx)
            val b = dialog.AlertDialogBuilder()
            b.setTitle(2131886416)
            b.setPositiveButton(2131886158) {
                // Settings are read when the button is tapped, not when the dialog was built, so
                // the opened order screen reflects the latest auto type.
                val settings = AppContainer.order.type_auto.get()
                OrderNavigator.open(ctx, settings)
            }
            b.setNegativeButton(2131886165, null)
            dialog.onDismiss = {
                on_dismiss()
            }
            autoTypeDialog = b.create()
        }

        autoTypeDialog?.setMessage(
            ctx.getString(2131886695, AppContainer.order.type_auto.get().name))
        autoTypeDialog?.show()
    }
}
