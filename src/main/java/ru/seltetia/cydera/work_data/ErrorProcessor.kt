/*
 * Maps each error callback inherited from BaseErrorProcessor to a UI reaction. Some callbacks open
 * a notification or another activity from the given context. Others call into MainActivity and do
 * nothing for any other context. resetState clears the shared state kept in the AppContainer
 * singleton, and the lifecycle argument is only passed on to the base class.
 */
package ru.seltetia.cydera.work_data

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.d

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.work_data.BaseErrorProcessor
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.activities.MainActivity
import ru.seltetia.cydera.ui.activities.OrderPaymentActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountLimitedActivity

import unnamed.AppContainer
import unnamed.OrderSettings

class ErrorProcessor(lifecycle: d) : BaseErrorProcessor(lifecycle) {

    override fun resetState() {
        AppContainer.instance.data.state.reset()
    }

    override fun onNetworkError(context: Context) {
        // Only a MainActivity context is handled; its presenter's second screen is switched to
        // page 0.
        if (context is MainActivity) {
            context.presenter.secondScreen.selectPage(0, false)
        }
    }

    override fun onOrderConflict(context: Context) {
        val intent = Intent(context, NotificationAccountBlockedActivity::class.java)
        // After startActivity, the safe cast applies the fade transition only when the context is
        // an Activity; other contexts open the screen without it.
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(R.anim.fade_up_anim, R.anim.stay_anim)
    }

    override fun onCardError(context: Context) {
        val intent = Intent(context, NotificationAccountLimitedActivity::class.java)
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(R.anim.fade_up_anim, R.anim.stay_anim)
    }

    override fun onAddressError(context: Context) {
        val intent = Intent(context, DiscountCardsActivity::class.java)
        context.startActivity(intent)
    }

    override fun onPaymentError(context: Context) {
        if (context is MainActivity) {
            context.showOrderMoversDialog()
        }
    }

    override fun onTimeout(context: Context) {
        val intent = Intent(context, OrderPaymentActivity::class.java)
        context.startActivity(intent)
    }

    override fun onGeneralError(context: Context) {
        if (context is MainActivity) {
            context.showOrderTypeAuto(null)
        }
    }

    override fun onServerError(context: Context, carClass: OrderSettings) {
        if (context is MainActivity) {
            // The dialog header is the notifications header string with carClass.name inserted
            // into it.
            context.showTypeAutoRequiredOptions(carClass, context.getString(R.string.notifications_processing_general_header, carClass.name))
        }
    }

}
