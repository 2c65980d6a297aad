/*
 * One callback serves two results, chosen by kind: kind 0 reports car-app permission grants to a
 * listener and closes the activity, and any other kind reads a picked phone number into a sign-in
 * fragment. host, target and the result are cast to the types each branch expects, so a mismatch
 * throws ClassCastException.
 */
package unnamed

import android.os.RemoteException
import android.util.Log
import com.google.android.gms.auth.api.identity.Identity
import androidx.car.app.CarAppPermissionActivity
import androidx.car.app.IOnRequestPermissionsListener
import androidx.fragment.app.Fragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

internal class HostCallback(
    val kind: Int,
    val host: Any?,
    val target: Any?
): Callback2<Any?> {
    override fun onResult(p1: Any?) {
        when(kind) {
            0 -> {
                val activity = host as CarAppPermissionActivity
                val listener = target as IOnRequestPermissionsListener
                val results = p1 as Map<String, Boolean?>
                CarAppPermissionActivity.a

                val granted = ArrayList<String>()
                val rejected = ArrayList<String>()
                for (entry in results.entries) {
                    // A null value counts as rejected, so each requested permission lands in
                    // exactly one of the two lists.
                    if (entry.value ?: false) {
                        granted.add(entry.key)
                    } else {
                        rejected.add(entry.key)
                    }
                }
                try {
                    listener.onRequestPermissionsResult(granted.toTypedArray(), rejected.toTypedArray())
                } catch (e: RemoteException) {
                    Log.e("CarApp", "CarAppService dead when accepting/rejecting permissions", e)
                }
                // Runs even when the listener call failed with RemoteException.
                activity.finish()
            }
            else -> {
                val fragment: Fragment = host as SigninPhoneFragment
                val signinFragment = target as SigninPhoneFragment
                val result = p1 as ActivityResult

                try {
                    val phone: String = Identity.getSignInClient(
                        fragment.requireActivity()
                    ).getPhoneNumberFromIntent(result.data)
                    // An empty number is ignored, and any exception while reading it is swallowed,
                    // which leaves the fragment unchanged.
                    if (phone.length > 0) {
                        signinFragment.applyPhoneNumber(phone)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
