/*
 * Hosts a single dialog, chosen from the launching intent, in a title-less activity, and finishes
 * once that dialog ends or the extras are invalid. onCreate resolves three interactors from the
 * app component and then checks the startup-action parcelable, which takes precedence over
 * extra_type. addPromoCode runs the activation in a coroutine scope that onDestroy cancels, so a
 * pending activation stops along with the activity.
 */
package ru.seltetia.cydera.ui.activities

import android.os.Bundle
import android.os.Parcelable
import unnamed.ComponentHolder
import android.view.Window
import ru.seltetia.cydera.R
import unnamed.AccelerationPaymentOffer
import unnamed.ApiErrorMessageMapper
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.ClearCallback
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.AppAlertDialog
import unnamed.DriverPayment
import unnamed.ErrorMessage
import unnamed.ForgottenItemType
import unnamed.IntentExtras
import unnamed.MultiAdapter
import unnamed.OfferDialog
import unnamed.PhoneCodeDialogController
import unnamed.PreparingOrderInteractor
import unnamed.PriceConfirmDialog
import unnamed.PromoInteractor
import unnamed.trackActivity
import kotlinx.coroutines.cancel

class DialogWrapperActivity : BaseActivity() {

    /**
     * All three are assigned in onCreate before any dialog path can use them.
     */
    private lateinit var dialogStore: PromoInteractor
    private lateinit var orderStore: PreparingOrderInteractor
    private lateinit var offerStore: ApiErrorMessageMapper

    private val scope = CoroutineScopes.create()

    /**
     * Shows a non-cancelable progress dialog and activates the code in the scope. Only once the
     * result is known does it install a dismiss listener, which recalculates the order on success
     * and then finishes. That listener must be set before dismiss() runs, or the activity would
     * stay open.
     */
    fun addPromoCode(code: String) {
        val injector = AppAlertDialog(this)
        val adapter = MultiAdapter(injector, 22)
        injector.cancelable = false
        injector.message = getString(R.string.add_promo_code)
        adapter.buildDialog().run {
            show()
            CoroutineLauncher.launch(scope) {
                val isSuccessful = dialogStore.activate(code).isSuccessful()
                dialog?.setOnDismissListener {
                    if (isSuccessful) {
                        orderStore.recalculate(true)
                    }
                    finish()
                }
                // The progress dialog cannot be cancelled by the user, so it closes once activation has returned.
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first means a still-running activation from addPromoCode is cancelled
        // together with the activity.
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before any content is added, which is why it comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        trackActivity()
        val component = ComponentHolder.getAppComponent()
        dialogStore = component.promoInteractorProvider.get() as PromoInteractor
        orderStore = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        offerStore = component.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        val target = IntentExtras.getParcelable(intent, "extra_startup_action", Parcelable::class.java)
        if (target != null) {
            // Only a DriverPayment leads to a dialog here, and declining the offer finishes; any
            // other parcelable type finishes at once. In every case the return below skips the
            // extra_type handling.
            if (target is DriverPayment) {
                val dialog = OfferDialog(
                    this,
                    ClearCallback(6),
                    onDeclineOffer = { finish() })

                dialog.showOffer(
                    AccelerationPaymentOffer(
                        target.timestamp, target.rating, target.driverId,
                        target.paymentType, target.distance, target.duration, target.price
                    )
                )
            } else {
                finish()
            }
            return
        }
        when (intent.getStringExtra("extra_type")) {
            "type_add_promo" -> {
                val promoCode = intent.getStringExtra("extra_promo_code_str")
                // An absent or empty code finishes without showing a dialog; otherwise promoCode
                // is smart-cast to String.
                if (promoCode.isNullOrEmpty()) finish() else addPromoCode(promoCode)
            }
            "type_message_to_the_driver" -> {
                val orderId = intent.getLongExtra("extra_order_id_long", -1L)
                val driverId = intent.getIntExtra("extra_driver_id_int", -1)
                // -1 is the default for both extras, so a missing id on either side finishes. For
                // example, order id 42 with no driver id gives driverId -1, and the activity
                // closes.
                if (orderId == -1L || driverId == -1) {
                    finish()
                } else {
                    val controller = PhoneCodeDialogController(this, permissionRequests)
                    controller.callback = { finish() }
                    controller.selectedId = orderId
                    controller.selectedIndex = driverId
                    controller.mode = ForgottenItemType.DRIVER
                    // setupDialog builds the dialog before it is shown.
                    PhoneCodeDialogController.setupDialog(controller)
                    controller.reset()
                }
            }
            "type_acceleration_2_offer" -> {
                val offer = IntentExtras.getParcelable(
                    intent,
                    "extra_acceleration2_offer_data",
                    ErrorMessage::class.java
                )
                // A missing offer payload finishes instead of showing the price confirmation
                // dialog, whose own callback also finishes.
                if (offer != null) {
                    PriceConfirmDialog(
                        this, ClearCallback(5),
                        { finish() })
                        .bindData(offer)
                } else {
                    finish()
                }
            }
            else -> finish()
        }
    }
}
