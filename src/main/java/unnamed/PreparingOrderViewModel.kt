package unnamed

class PreparingOrderViewModel(
	val preparingOrderInteractor: PreparingOrderInteractor,
	val clientInteractor: AuthSession,
	val appNotificationController: NotificationController,
	val appNotificationBuilder: ToastMessageFactory,
	val apiErrorUtils: ApiErrorMessageMapper,
) : BaseStateViewModel<LoaderState, UiEvent>() {
	/**
	 * The running send of the form; null until a job is assigned.
	 */
	var sendFormJob: CoroutineJob? = null

	/**
	 * Always reports the EmptyState object as the empty state.
	 */
	override fun getEmptyState(): LoaderState = EmptyState

	/**
	 * Sends the request to become a business client (message_to_bk, LoadResultCoroutine): the
	 * screen shows LoadingState while it runs, then LoadedState, or EmptyState and the error.
	 */
	suspend fun sendBusinessForm(companyName: String, phone: String, userName: String, email: String?, inn: String?) =
		LoadResultCoroutine(this, companyName, phone, userName, email.orEmpty(), inn.orEmpty()).invokeSuspend()
}
