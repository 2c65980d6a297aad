package unnamed

class PreparingOrderViewModel(
	val preparingOrderInteractor: PreparingOrderInteractor,
	val clientInteractor: AuthSession,
	val appNotificationController: NotificationController,
	val appNotificationBuilder: ToastMessageFactory,
	val apiErrorUtils: ApiErrorMessageMapper,
) : BaseViewModel2<Any, UiEvent>() {
	/**
	 * Null until a job is assigned.
	 */
	var state: CoroutineJob? = null

	/**
	 * Always reports the EmptyState object as the empty state.
	 */
	override fun getEmptyState(): Any = EmptyState
}
