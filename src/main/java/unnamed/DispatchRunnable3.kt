/*
 * Runs one of several unrelated actions, chosen by kind, each casting target to a different type.
 * A kind that does not match the target's real type fails with ClassCastException. Kind 1 acts
 * only when arg equals ERROR_CAMERA_SERVICE, kind 2 passes arg + 1, and any kind other than 0 to 3
 * takes the last branch.
 */
package unnamed

import android.hardware.camera2.CameraDevice
import android.view.View
import com.google.android.material.sidesheet.SideSheetBehavior
import ru.seltetia.cydera.ui.activities.OrderRatingActivity

class DispatchRunnable3(private val target: Any, private val arg: Int, private val kind: Int) : Runnable {
	override fun run() {
		when (kind) {
			0 -> (target as ResultCallbackHolder).deliver(this.arg)
			1 -> for (session in target as LinkedHashSet<DeviceSession>) {
				if (arg == CameraDevice.StateCallback.ERROR_CAMERA_SERVICE) {
					// On a camera service error, close the surfaces the open session still holds
					synchronized(session.lock) {
						// Checking the open state and closing the surfaces under the session lock
						// keeps them from changing between the check and the close.
						if (session.isSessionOpen() && session.heldSurfaces != null) {
							session.debugLog("Close DeferrableSurfaces for CameraDevice error.")
							for (surface in session.heldSurfaces!!) {
								surface.close()
							}
						}
					}
				}
			}
			2 -> (target as OrderRatingActivity).binding.recyclerView.n0(arg + 1)
			3 -> (target as IndexCallback).onIndex(arg)
			else -> {
				val behavior = target as SideSheetBehavior<View>
				behavior.p.get()?.let { behavior.z(it, arg, false) }
			}
		}
	}
}
