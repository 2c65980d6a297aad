/*
 * Shows the user-facing side of card payment: progress messages on the host screen, question and
 * retry dialogs with a text input, repeat and pending dialogs, and an alert or full-screen notice
 * for each payment error. The host Activity is checked at run time against PaymentSettingsHost,
 * MainScreenHost, MainActivity and FragmentActivity to choose the progress call or follow-up
 * action that applies. Callers pass lambdas that the dialog buttons invoke, so each show call
 * rebuilds its dialog with the latest callbacks and keeps it in a field. The hide methods and
 * onDestroy use these fields to close the dialogs later. Error alerts that no later call replaces
 * are collected in a list so that onDestroy can close them too.
 */
package ru.seltetia.cydera.work_data.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import org.json.JSONObject
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.MainActivity
import ru.seltetia.cydera.ui.activities.OrderPaymentActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountLimitedActivity
import ru.seltetia.cydera.ui.fragment.order_type_auto.OrderTypeAutoFragment
import unnamed.AppBrand
import unnamed.AppAlertDialog
import unnamed.CategoryRegistry
import unnamed.DialogFactory
import unnamed.LifecycleCallbacks
import unnamed.LifecycleHost
import unnamed.MainScreenHost
import unnamed.PaymentProcessor
import unnamed.PaymentSettingsHost
import unnamed.PaymentUi
import unnamed.PriceFormatter
import unnamed.RenameCardDialog

/**
 * Класс для визуального отображения результатов оплаты и связанных с ней диалогов
 *
 * @param context [Activity] используемая для диалогов
 * @param lifecycle [Lifecycle] для отслеживания состояния окна
 */
class PaymentUIProcessor(private val context: Activity, lifecycle: Lifecycle) : PaymentUi,
    LifecycleCallbacks {
    /**
     * Holds the dialog from the latest showRepeatDialog call. Each call replaces it, and
     * hideRepeatDialog and onDestroy close it.
     */
    private var repeatDialog: AppAlertDialog? = null
    /**
     * Holds the dialog from the latest askQuestion call. Its positive button reads the input
     * through this field at click time.
     */
    private var questionDialog: RenameCardDialog? = null
    /**
     * Holds the latest retry dialog. Its dismiss listener compares this field with the instance it
     * was built for, so setting the field to null before dismissing an old instance keeps that
     * dismissal from reporting on_canceled.
     */
    private var retryDialog: RenameCardDialog? = null
    /**
     * Only the alerts for error ordinals 2 to 9 are stored here, so at most one of those is open
     * at a time.
     */
    private var errorDialog: AppAlertDialog? = null
    /**
     * Set by showPendingDialog. No hide method uses it, so it is closed only by the next
     * showPendingDialog call or by onDestroy.
     */
    private var pendingDialog: AppAlertDialog? = null
    /**
     * Alerts for ordinals 10 to 22 are added here once built. This list is the only place they are
     * kept, which lets onDestroy dismiss them.
     */
    private val shownErrorDialogs = mutableListOf<AppAlertDialog>()

    init {
        lifecycle.a(this)
    }

    /**
     * Проверяем какие диалоги активны могут еще быть показаны, дабы исключить утечки
     */
    override fun onDestroy(owner: LifecycleHost) {
        // All dialogs still referenced are dismissed here. Dismissing retryDialog also fires
        // its dismiss listener, which reports on_canceled.
        if (repeatDialog != null) {
            repeatDialog!!.dismiss()
        }
        if (questionDialog != null) {
            questionDialog!!.dismiss()
        }
        if (retryDialog != null) {
            retryDialog!!.dismiss()
        }
        if (pendingDialog != null) {
            pendingDialog!!.dismiss()
        }
        if (errorDialog != null) {
            errorDialog!!.dismiss()
        }
        // Runs after the single-slot dialogs. dismiss is called on every alert collected here,
        // including any the user has already closed.
        shownErrorDialogs.forEach { it.dismiss() }
    }


    override fun dismissPaymentScreen() {
        // PaymentSettingsHost is tested first, so a context that implements both host types only
        // gets that branch's hideProgress. A context of neither type is left unchanged.
        when (context) {
            is PaymentSettingsHost -> {
                context.hideProgress()
            }

            is MainScreenHost -> {
                context.hideProgress()
            }
        }
    }

    /**
     * Positive button passes the entered text to done; getInputText can yield null. No dismiss
     * listener is set, so cancel runs only from the cancel button.
     */
    override fun askQuestion(
        question: String, done: (String?) -> Unit, cancel: () -> Unit
    ) {
        // Rebuilt on every call so the latest question and the done and cancel lambdas are used.
        questionDialog?.dismiss()
        run {
            val dialog = RenameCardDialog(context)
            val builder = dialog.RenameCardDialogBuilder()
            builder.setTitle(R.string.order_interface_payment_screen_question_question_title)
            // The shown text is the fixed prompt, a line break, then the question from this
            // call.
            dialog.messageBuilder.setMessage("""${context.getString(R.string.order_interface_payment_screen_question_question_text)}
$question""")
            builder.setInputLabel(R.string.button_rename)
            dialog.inputEnabled = true
            builder.setPositiveButton(R.string.button_pay) {
                // Reads through questionDialog at click time, which holds the dialog built by the
                // latest call.
                done(questionDialog?.getInputText())
            }
            builder.setNegativeButton(R.string.button_cancel) {
                cancel()
            }
            questionDialog = builder.build()
        }
        // Cleared before each show so that text typed for an earlier question does not carry over.
        questionDialog?.setInputText("")
        questionDialog?.show()
    }


    override fun showRepeatDialog(repeat: () -> Unit, cancel: () -> Unit) {
        // Rebuilt on every call so the latest repeat and cancel lambdas are used.
        repeatDialog?.dismiss()
        // Makes the same DialogFactory.createRepeatDialog call as showPendingDialog, so the two
        // dialogs are built alike. They differ only in which field holds them and which method can
        // hide them.
        repeatDialog =
            DialogFactory.createRepeatDialog(context, false, repeat, cancel)
        repeatDialog?.show()
    }

    override fun showPendingDialog(repeat: () -> Unit, cancel: () -> Unit) {
        // Like repeatDialog, this dialog is rebuilt on every call so the latest repeat and
        // cancel lambdas are used. The previous one is dismissed first so two never stack.
        if (pendingDialog != null) {
            pendingDialog!!.dismiss()
        }
        pendingDialog = DialogFactory.createRepeatDialog(context, false, repeat, cancel)
        pendingDialog!!.show()
    }


    override fun showPaymentError(
        type: PaymentProcessor.PaymentType, error: PaymentProcessor.PaymentError, details: JSONObject?
    ) {
        // Only branches 2 to 9 assign errorDialog, so only their dialogs are closed by the next
        // call. Dialogs from the other branches stay open until closed or the screen is destroyed.
        if (errorDialog != null) {
            // Runs on every call before the ordinal is checked, so even an ordinal that matches no
            // branch closes the previous ordinal 2 to 9 alert.
            errorDialog!!.dismiss()
        }

        // Errors are told apart by their position in PaymentError
        when (error.ordinal) {
            // Ordinal 0 opens the blocked-account notice screen instead of a dialog. Nothing is
            // stored, so onDestroy has nothing to close for it.
            0 -> {
                context.startActivity(
                    Intent(
                        context,
                        NotificationAccountBlockedActivity::class.java
                    )
                )
                // Called right after startActivity so that the slide-in and zoom animations apply
                // to this launch.
                context.overridePendingTransition(
                    R.anim.activity_slide_bottom_in,
                    R.anim.activity_zoom_in
                )
            }

            // Ordinal 1 works like ordinal 0 but opens the limited-account notice screen.
            1 -> {
                context.startActivity(
                    Intent(
                        context,
                        NotificationAccountLimitedActivity::class.java
                    )
                )
                context.overridePendingTransition(
                    R.anim.activity_slide_bottom_in,
                    R.anim.activity_zoom_in
                )
            }

            2 -> {
                val errorSign = AppAlertDialog(context).Builder()
                errorSign.setTitle(R.string.error_order_card_default_error_title)
                errorSign.setMessage(R.string.error_order_card_payment_error_signature_short)
                // Only ORDER payments get an add-card button that opens OrderPaymentActivity, plus
                // a cancel button. Other types get a single close button with a null click
                // handler. Ordinals 11, 12 and 13 split their buttons the same way.
                if (type == PaymentProcessor.PaymentType.ORDER) {
                    errorSign.setPositiveButton(R.string.button_add_card) {
                        context.startActivity(
                            Intent(
                                context,
                                OrderPaymentActivity::class.java
                            )
                        )
                    }
                    errorSign.setNegativeButton(R.string.button_cancel, null)
                } else {
                    errorSign.setPositiveButton(R.string.action_close, null)
                }
                errorDialog = errorSign.build()
                errorDialog!!.show()
            }

            3, 4, 5, 6, 7, 8, 9 -> {
                // Picks a raw message id for the ordinal. Inside this branch, else is reached only
                // by ordinal 9. For example, ordinal 5 gives 2131886713.
                val idError = when (error.ordinal) {
                    3 -> 2131886711
                    4 -> 2131886712
                    5 -> 2131886713
                    6 -> 2131886714
                    7 -> 2131886716
                    8 -> 2131886715
                    else -> 2131886733
                }

                // All seven ordinals share one title and one close button. Only the message
                // differs.
                val errorCommon = AppAlertDialog(context).Builder()
                errorCommon.setTitle(R.string.error_order_card_default_error_title)
                errorCommon.setMessage(idError)
                errorCommon.setPositiveButton(R.string.action_close, null)
                errorDialog = errorCommon.build()
                errorDialog!!.show()
            }

            10 -> {
                val alertLimitTotal = AppAlertDialog(context).Builder()
                alertLimitTotal.setTitle(R.string.error_order_card_default_error_title)
                // The message gets one format argument, the cash radius from CategoryRegistry. If
                // the call chain yields null, 75 is used; for example, when cashRadiusSettings()
                // returns null, the text shows 75.
                alertLimitTotal.setMessage(
                    context.getString(
                        R.string.error_order_payment_limit_nocash_total_alert_text,
                        CategoryRegistry.instance.cashRadiusSettings()?.radius_cash_km ?: 75
                    )
                )
                alertLimitTotal.setPositiveButton(R.string.button_add_card) {
                    context.startActivity(
                        Intent(
                            context,
                            OrderPaymentActivity::class.java
                        )
                    )
                }
                alertLimitTotal.setNegativeButton(R.string.button_cancel, null)
                // Not assigned to errorDialog, so later calls do not dismiss it.
                alertLimitTotal.build().also { shownErrorDialogs.add(it) }.show()
            }

            11 -> {
                val alertDouble = AppAlertDialog(context).Builder()
                alertDouble.setTitle(R.string.error_order_card_default_error_title)
                alertDouble.setMessage(R.string.error_order_card_default_error_double_card_text)
                if (type == PaymentProcessor.PaymentType.ORDER) {
                    alertDouble.setPositiveButton(R.string.button_add_card) {
                        context.startActivity(
                            Intent(
                                context,
                                OrderPaymentActivity::class.java
                            )
                        )
                    }
                    alertDouble.setNegativeButton(R.string.button_cancel, null)
                } else {
                    alertDouble.setPositiveButton(R.string.action_close, null)
                }
                alertDouble.build().also { shownErrorDialogs.add(it) }.show()
            }

            12 -> {
                val alertLimitBefore = AppAlertDialog(context).Builder()
                alertLimitBefore.setTitle(R.string.error_order_card_default_error_title)
                // Raw message id, used the same way as those for ordinals 3 to 9.
                alertLimitBefore.setMessage(2131886728)
                if (type == PaymentProcessor.PaymentType.ORDER) {
                    alertLimitBefore.setPositiveButton(R.string.button_add_card) {
                        context.startActivity(
                            Intent(
                                context,
                                OrderPaymentActivity::class.java
                            )
                        )
                    }
                    alertLimitBefore.setNegativeButton(R.string.button_cancel, null)
                } else {
                    alertLimitBefore.setPositiveButton(R.string.action_close, null)
                }
                alertLimitBefore.build().also { shownErrorDialogs.add(it) }.show()
            }

            13 -> {
                val alertFroze = AppAlertDialog(context).Builder()
                alertFroze.setTitle(R.string.error_order_card_default_error_title)
                alertFroze.setMessage(R.string.error_order_card_payment_error_froze)
                if (type == PaymentProcessor.PaymentType.ORDER) {
                    alertFroze.setPositiveButton(R.string.button_add_card) {
                        context.startActivity(
                            Intent(
                                context,
                                OrderPaymentActivity::class.java
                            )
                        )
                    }
                    // Unlike ordinals 2, 11 and 12, the second button here reads close rather than
                    // cancel.
                    alertFroze.setNegativeButton(R.string.action_close, null)
                } else {
                    alertFroze.setPositiveButton(R.string.action_close, null)
                }
                alertFroze.build().also { shownErrorDialogs.add(it) }.show()
            }

            14 -> {
                val alertFraud = AppAlertDialog(context).Builder()
                // Uses the question title rather than the error title, as ordinal 15 does.
                alertFraud.setTitle(R.string.order_interface_payment_screen_question_question_title)
                alertFraud.setMessage(context.getString(2131886732))
                if (type == PaymentProcessor.PaymentType.ORDER) {

                    // The add-card button is added only when the host is MainActivity; any other
                    // ORDER host gets just the close button. Its click sets the pager of
                    // MainActivity's presenter to page 1 instead of opening OrderPaymentActivity.
                    if (context is MainActivity) {
                        val activityTmp = context
                        alertFraud.setPositiveButton(R.string.button_add_card) {
                            (activityTmp as MainActivity).presenter.pager
                                .setCurrentPage(1, false)
                        }
                    }
                    alertFraud.setNegativeButton(R.string.action_close, null)
                } else {
                    alertFraud.setPositiveButton(R.string.action_close, null)
                }
                alertFraud.build().also { shownErrorDialogs.add(it) }.show()
            }

            15 -> {
                val alertSpecified = AppAlertDialog(context).Builder()
                alertSpecified.setTitle(R.string.order_interface_payment_screen_question_question_title)
                alertSpecified.setMessage(R.string.order_interface_payment_screen_paybutton_card_token_message)
                // The action runs through runWithPermission with CALL_PHONE when the host is a
                // MainScreenHost; on any other host the click does nothing. Ordinals 20 and 21 do
                // the same with CallPhoneAction and CallPhoneFallbackAction.
                alertSpecified.setPositiveButton(R.string.button_selfinsure) {
                    if (context is MainScreenHost) context.runWithPermission(
                        CallPhoneRetryAction(this@PaymentUIProcessor),
                        Manifest.permission.CALL_PHONE
                    )
                }
                alertSpecified.setNegativeButton(R.string.action_close, null)
                alertSpecified.build().also { shownErrorDialogs.add(it) }.show()
            }

            16 -> {
                val alertNoToken = AppAlertDialog(context).Builder()
                alertNoToken.setTitle(R.string.error_order_card_default_error_title)
                alertNoToken.setMessage(R.string.order_interface_payment_screen_paybutton_no_card_selected)
                // Ordinal 16, like 17, 18 and 22, offers add-card for every payment type, not only
                // ORDER.
                alertNoToken.setPositiveButton(R.string.button_add_card) {
                    context.startActivity(
                        Intent(
                            context,
                            OrderPaymentActivity::class.java
                        )
                    )
                }
                alertNoToken.setNegativeButton(R.string.button_cancel, null)
                alertNoToken.build().also { shownErrorDialogs.add(it) }.show()
            }

            17 -> {
                // A null details object, or a missing or unconvertible key, gives 0. For example,
                // {"limit_sum_one_trip": 500} passes 500 to PriceFormatter, whose text fills the
                // message's format argument.
                val retLimit = details?.optInt("limit_sum_one_trip", 0) ?: 0
                val alertReject = AppAlertDialog(context).Builder()
                alertReject.setTitle(R.string.error_order_card_default_error_title)
                alertReject.setMessage(
                    context.getString(
                        R.string.error_order_payment_error_reject, PriceFormatter.Builder(
                            context, retLimit
                        ).get()
                    )
                )
                alertReject.setPositiveButton(R.string.button_add_card) {
                    context.startActivity(
                        Intent(
                            context,
                            OrderPaymentActivity::class.java
                        )
                    )
                }
                alertReject.setNegativeButton(R.string.button_cancel, null)
                alertReject.build().also { shownErrorDialogs.add(it) }.show()
            }

            18 -> {
                val alertPhone = AppAlertDialog(context).Builder()
                alertPhone.setTitle(R.string.error_order_card_default_error_title)
                alertPhone.setMessage(R.string.error_order_payment_error_no_phone)
                alertPhone.setPositiveButton(R.string.button_add_card) {
                    context.startActivity(
                        Intent(
                            context,
                            OrderPaymentActivity::class.java
                        )
                    )
                }
                alertPhone.setNegativeButton(R.string.button_cancel, null)
                alertPhone.build().also { shownErrorDialogs.add(it) }.show()
            }

            19 -> {
                val alertNoDepositTaxi = AppAlertDialog(context).Builder()
                alertNoDepositTaxi.setTitle(R.string.error_order_card_default_error_title)
                alertNoDepositTaxi.setMessage(R.string.error_order_payment_alert_text_no_deposit)
                // The card action is offered to any FragmentActivity or to the SELTETIA brand.
                // On that brand, a context that is neither MainActivity nor a FragmentActivity
                // gets a button whose click does nothing.
                if (context is FragmentActivity || AppBrand.current === AppBrand.BrandKind.SELTETIA) {
                    alertNoDepositTaxi.setPositiveButton(R.string.button_add_card) {
                        if (context is MainActivity) {
                            // MainActivity opens the auto order type screen itself. Other
                            // FragmentActivity hosts show an OrderTypeAutoFragment tagged
                            // PAYMENT_ERROR_SELECT_TA on their supportFragmentManager.
                            context.showOrderTypeAuto(null)
                        } else {
                            val fragManager =
                                (context as? FragmentActivity)?.supportFragmentManager
                            fragManager?.let {
                                OrderTypeAutoFragment()
                                    .show(it, "PAYMENT_ERROR_SELECT_TA")
                            }
                        }
                    }
                    alertNoDepositTaxi.setNegativeButton(R.string.button_cancel, null)
                } else {
                    alertNoDepositTaxi.setPositiveButton(R.string.action_close, null)
                }
                alertNoDepositTaxi.build().also { shownErrorDialogs.add(it) }.show()
            }

            20 -> {
                val alertRiskOrder = AppAlertDialog(context).Builder()
                alertRiskOrder.setTitle(R.string.error_order_card_default_error_title)
                alertRiskOrder.setMessage(R.string.error_order_payment_risk_message)
                alertRiskOrder.setPositiveButton(R.string.button_selfinsure) {
                    if (context is MainScreenHost) context.runWithPermission(
                        CallPhoneAction(
                            this@PaymentUIProcessor
                        ), Manifest.permission.CALL_PHONE
                    )
                }
                alertRiskOrder.setNegativeButton(R.string.button_cancel, null)
                alertRiskOrder.build().also { shownErrorDialogs.add(it) }.show()
            }

            21 -> {
                val alertReg = AppAlertDialog(context).Builder()
                alertReg.setTitle(R.string.error_order_card_default_error_title)
                alertReg.setMessage(R.string.error_order_payment_error_registration_card)
                alertReg.setPositiveButton(R.string.button_selfinsure) {
                    // Here the call button is the positive one and add-card is the negative
                    // button, so this alert has no plain cancel or close.
                    if (context is MainScreenHost) context.runWithPermission(CallPhoneFallbackAction(this), Manifest.permission.CALL_PHONE)
                }
                alertReg.setNegativeButton(R.string.button_add_card) {
                    context.startActivity(Intent(context, OrderPaymentActivity::class.java))
                }
                alertReg.build().also { shownErrorDialogs.add(it) }.show()
            }

            22 -> {
                val alertDisabled = AppAlertDialog(context).Builder()
                alertDisabled.setTitle(R.string.error_order_card_default_error_title)
                alertDisabled.setMessage(R.string.error_order_payment_error_not_support_3ds)
                alertDisabled.setPositiveButton(R.string.button_add_card) {
                    context.startActivity(
                        Intent(
                            context,
                            OrderPaymentActivity::class.java
                        )
                    )
                }
                alertDisabled.setNegativeButton(R.string.button_cancel, null)
                alertDisabled.build().also { shownErrorDialogs.add(it) }.show()
            }

            else -> {
            }
        }

    }


    override fun showRetryDialog(num_attempt: Int, on_success: (String?) -> Unit, on_canceled: () -> Unit) {
        // The dialog is rebuilt on every call so the attempt text and both callbacks come from
        // the latest call. A replaced dialog does not report on_canceled.
        retryDialog?.let { old ->
            retryDialog = null
            old.dismiss()
        }
        run {
            // Attempt count text
            val quantityString = context.resources.getQuantityString(
                R.plurals.error_card_number_symbol, num_attempt, num_attempt
            )

            // Create dialog
            val dialog = RenameCardDialog(context)
            val builder = dialog.RenameCardDialogBuilder()
            builder.setTitle(R.string.error_order_card_default_error_title)
            val messageBuilder = dialog.messageBuilder
            messageBuilder.setMessage(context.getString(2131886720, quantityString))
            builder.setInputLabel(R.string.error_order_card_checkbox)
            dialog.inputEnabled = true
            builder.setPositiveButton(R.string.button_complete) {
                // Reads through retryDialog at click time, which the latest call set to this
                // dialog.
                on_success(retryDialog?.getInputText())
            }
            builder.setNegativeButton(R.string.button_cancel) {
                on_canceled()
            }
            // Captured by the listener before the dialog exists and assigned right after build, so
            // the listener can compare the field with its own instance.
            var built: RenameCardDialog? = null
            // Calls on_canceled only while retryDialog still refers to this instance. This
            // includes dismissals from hideRetryDialog and onDestroy, which dismiss without
            // clearing the field.
            messageBuilder.setOnDismissListener { if (retryDialog === built) on_canceled() }
            retryDialog = builder.build()
            built = retryDialog
        }
        // Cleared on every show so the input always starts empty.
        retryDialog?.setInputText("")
        retryDialog?.show()
    }

    override fun showPaymentNotice() {
        // Uses the same host order as dismissPaymentScreen, but the two host types show the same
        // message resource through differently named calls.
        when (context) {
            is PaymentSettingsHost -> {
                context.showProgress(R.string.error_order_payment_big_error_description)
            }

            is MainScreenHost -> {
                context.showProgressMessage(R.string.error_order_payment_big_error_description)
            }
        }

    }

    /**
     * The instance is kept after hiding until the next askQuestion replaces it.
     */
    override fun hideQuestionDialog() {
        if (questionDialog != null) {
            questionDialog!!.dismiss()
        }
    }

    /**
     * Dismisses without clearing retryDialog, so the dismiss listener still matches and
     * on_canceled is reported. The instance stays until the next showRetryDialog call or
     * onDestroy.
     */
    override fun hideRetryDialog() {
        if (retryDialog != null) {
            retryDialog!!.dismiss()
        }
    }

    /**
     * Leaves repeatDialog set. The next showRepeatDialog call dismisses it again before replacing
     * it.
     */
    override fun hideRepeatDialog() {
        if (repeatDialog != null) {
            repeatDialog!!.dismiss()
        }
    }

}
