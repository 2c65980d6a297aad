package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.ws.RealWebSocket
import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

/**
 * A zero-argument action. type fixes the classes that first and second are cast to, and a mismatch
 * throws ClassCastException.
 */
class ActionThunk : () -> Any {
    constructor(type: Int, first: Any, second: Any) {
        this.type = type
        this.first = first
        this.second = second
    }

    /**
     * The argument order is swapped here. context is stored as first and fragment as second, which
     * is the order types 0, 7 and 8 cast.
     */
    constructor(fragment: Fragment, context: Context, type: Int) {
        this.type = type
        this.first = context
        this.second = fragment
    }

    val type: Int
    val first: Any
    val second: Any

    override fun invoke(): Any {
        return when (this.type) {
            0 -> {
                val context = this.first as Context
                val zi = this.second as BaseOrderFragment
                if (context is BasePermissionActivity) {
                    // Only a BasePermissionActivity can request the call permission. Other
                    // contexts do nothing.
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
            3 -> Http2Connection.ReaderRunnable.b(this.first as Http2Connection, this.second as Http2Stream)
            4 -> Http2Connection.ReaderRunnable.a(this.first as Http2Connection, this.second as Ref.ObjectRef<*>)
            5 -> {
                val descriptor = this.first as JZ0
                val json = this.second as Qc0
                // Maps each alternative name to the index of the element that declares it.
                // LinkedHashMap keeps the declaration order.
                val names: MutableMap<String, Int> = LinkedHashMap()
                ad0.a(json, descriptor)
                for (i in 0 until descriptor.e()) {
                    // Only a single Zc0 annotation counts. If there are none, or more than one,
                    // the element contributes no names.
                    val jsonNames = (descriptor.g(i) as Iterable<*>).filterIsInstance<Zc0>().singleOrNull()
                    if (jsonNames != null) {
                        for (name in jsonNames.names) {
                            val entity = if (descriptor.kind == MZ0.c) "enum value" else "property"
                            // A name repeated across elements, or within one element, throws Yc0
                            // naming both owners.
                            if (names.containsKey(name)) {
                                throw Yc0(
                                    "The suggested name '" + name + "' for " + entity + " " + descriptor.f(i) +
                                        " is already one of the names for " + entity + " " +
                                        descriptor.f(names.getValue(name)) + " in " + descriptor
                                )
                            }
                            names[name] = i
                        }
                    }
                }
                // An empty result is returned as emptyMap rather than the empty LinkedHashMap.
                if (names.isEmpty()) emptyMap<String, Int>() else names
            }
            6 -> {
                val o1 = this.first as LoadingFragment
                val t1 = this.second as androidx.fragment.app.t
                try {
                    // If no app handles the market URI, startActivity throws and LinkUtils opens
                    // the link instead.
                    o1.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.gms")))
                } catch (e1: Exception) {
                    LinkUtils.openLink(t1, AppLinks.googlePlayServices)
                }
                Unit
            }
            7 -> {
                val fragment = this.second as OrderTypeAutoFragment
                val context = this.first as Context
                val h = fragment.pendingTariff
                // With no pending tariff, no call is made.
                if (h != null) {
                    val c1 = fragment.gfCallUtils
                    val b1 = fragment.preparingOrderInteractor
                    // The city id is read through the concrete PreparingOrderInteractorImpl.
                    c1.makeCall(context, (b1 as PreparingOrderInteractorImpl).cityId, h)
                }
                Unit
            }
            8 -> {
                val fragment = this.second as PaymentSettingsFamilyFragment
                val context = this.first as Context
                fragment.startActivityForResult(Intent(context, PhoneBookActivity::class.java), fragment.requestCodePhoneBook)
                Unit
            }
            9 -> {
                val h = this.first as PhoneContact
                val activity = this.second as PhoneBookActivity
                val c1 = h.numberHash
                // Stores value 1 under the contact's number hash. The contact is then removed from
                // the list and the list redrawn.
                PreferenceStore.update(PreferenceEdit(c1, 1))
                activity.contacts.removeAll(PredicateLambda(h, 14))
                activity.refreshList()
                Unit
            }
            10 -> RealWebSocket.d(this.first as Ref.ObjectRef<*>, this.second as Ref.ObjectRef<*>)
            11 -> {
                val str = this.second as String
                LinkUtils.openCustomTab(this.first as MainActivity, str)
                Unit
            }
            else -> {
                val presenter = this.first as SigninPasswordPresenter
                val str2 = this.second as String
                presenter.onResendTimerTick(presenter.authInteractor.logout(str2, presenter.twoStepMode))
                Unit
            }
        }
    }
}
