/*
 * Packs one of several deferred UI actions into a no-argument function. invoke uses type to pick
 * the action, and first and second hold the objects that the action casts and uses. Every branch
 * that returns gives Unit, and the kinds listed as unsupported throw instead.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

class ActionThunk : () -> Any {
    constructor(type: Int, first: Any, second: Any) {
        this.type = type
        this.first = first
        this.second = second
    }

    /**
     * Takes the fragment before the context but stores the context as first and the fragment as
     * second, which is the order in which invoke's branches cast them.
     */
    constructor(fragment: Fragment, context: Context, type: Int) {
        this.type = type
        this.first = context
        this.second = fragment
    }

    val type: Int
    val first: Any
    val second: Any

    /**
     * Each branch casts first and second to the types it expects, so a mismatched pair throws
     * ClassCastException. Kinds without their own branch, such as 9, fall through to the last
     * branch.
     */
    override fun invoke(): Any {
        return when (this.type) {
            0 -> {
                val context = this.first as Context
                val zi = this.second as BaseOrderFragment<*, *>
                // Unless the context is a BasePermissionActivity, the call permission is not
                // requested and nothing happens.
                if (context is BasePermissionActivity) {
                    context.requestPermissions(MultiLambda(0, zi, context), "android.permission.CALL_PHONE")
                }
                Unit
            }
            1 -> {
                val activity = this.first as DialogWrapperActivity
                val s = this.second as String
                activity.addPromoCode(s)
                Unit
            }
            2 -> {
                val activity = this.first as FindAddressManuallyActivity
                val k = this.second as AddressEntity
                activity.returnAddressResult(k)
                Unit
            }
            // Kinds 3, 4, 5 and 10 are okhttp and kotlinx.serialization internals that nothing in the
            // app builds; their bodies stand in ActionThunkInternals.kt.
            3, 4, 5, 10 -> throw UnsupportedOperationException("ActionThunk($type)")
            6 -> {
                val o1 = this.first as LoadingFragment
                val t1 = this.second as androidx.fragment.app.FragmentActivity
                // If no app handles the market link, startActivity throws, and the catch falls
                // back to LinkUtils.openLink with the activity.
                try {
                    o1.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.gms")))
                } catch (e1: Exception) {
                    LinkUtils.openLink(t1, GmsStoreUrlProvider)
                }
                Unit
            }
            7 -> {
                val fragment = this.second as OrderTypeAutoFragment
                val context = this.first as Context
                val h = fragment.pendingTariff
                // With no pending tariff the click does nothing. Otherwise the navigator must be a
                // PreparingOrderInteractorImpl so that it can supply the city id.
                if (h != null) {
                    val c1 = fragment.configStore
                    val b1 = fragment.navigator
                    c1.callOperator(context, (b1 as PreparingOrderInteractorImpl).cityId, h)
                }
                Unit
            }
            8 -> {
                val fragment = this.second as PaymentSettingsFamilyFragment
                val context = this.first as Context
                // The picked contact comes back to the fragment's result callback under its
                // requestCode.
                fragment.startActivityForResult(Intent(context, PhoneBookActivity::class.java), fragment.requestCode)
                Unit
            }
            11 -> {
                val str = this.second as String
                LinkUtils.openCustomTab(this.first as MainActivity, str)
                Unit
            }
            else -> {
                val presenter = this.first as SigninPasswordPresenter
                val str2 = this.second as String
                presenter.onResendTimerTick(presenter.authInteractor.getResendTimeout(str2, presenter.twoStepMode))
                Unit
            }
        }
    }
}
