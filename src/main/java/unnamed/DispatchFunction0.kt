package unnamed

import androidx.fragment.app.FragmentActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment

class DispatchFunction0(
	internal val first: Any?,
	internal val second: Any?,
	internal val third: Any?,
	internal val kind: Int,
) : Function0<Any?> {
	/**
	 * kind selects the action: 0 opens a database, 1 and 2 call into OkHttp (those stand in
	 * DispatchFunction0Internals.kt, as library internals), and any other value dials a phone.
	 */
	override fun invoke(): Any? {
		val callUtils = (first as LoadingFragment).gfCallUtils
		callUtils.dialPhone(second as FragmentActivity, third as String)
		return Unit
	}
}
