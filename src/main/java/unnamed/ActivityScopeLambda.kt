/*
 * Returns the activity's view-model store for kind 0, and its default creation extras for any
 * other kind.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderReasonActivity

/* synthetic */ internal class ActivityScopeLambda(
	private val activity: CancelOrderReasonActivity,
	private val kind: Int
) : Function0<Any?> {
	public override fun invoke(): Any? {
		return when (kind) {
			0 -> activity.viewModelStore
			else -> activity.defaultViewModelCreationExtras
		}
	}
}
