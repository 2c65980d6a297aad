/*
 * Sets the window's status and navigation bar colours to 0, fully transparent in ARGB. It then
 * picks a bar controller by API level (35, 30, 26 or older) and passes it the negated dark flags.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.Window

open class RO : QO() {
	override fun b(
		statusBarStyle: j81,
		navigationBarStyle: j81,
		window: Window,
		view: View,
		statusBarIsDark: Boolean,
		navigationBarIsDark: Boolean,
	) {
		gV1.a(window, false)
		window.setStatusBarColor(0)
		window.setNavigationBarColor(0)
		O0.o(window)
		O0.z(window)
		val viewController: GL0 = GL0(view)
		val v: jV1
		v =
			if (Build.VERSION.SDK_INT >= 35) {
				Ek1(window, viewController)
			} else if (Build.VERSION.SDK_INT >= 30) {
				Dk1(window, viewController)
			} else if (Build.VERSION.SDK_INT >= 26) {
				Bk1(window, viewController)
			} else {
				Ak1(window, viewController)
			}
		// xor true negates, so a dark status bar passes false to c.
		v.c(statusBarIsDark xor true)
		v.b(navigationBarIsDark xor true)
	}
}
