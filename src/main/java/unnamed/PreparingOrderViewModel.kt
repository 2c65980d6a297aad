package unnamed

class PreparingOrderViewModel(
	val preparingOrderInteractor: PreparingOrderInteractor,
	val clientInteractor: AuthSession,
	val appNotificationController: NotificationController,
	val appNotificationBuilder: ToastMessageFactory,
	val apiErrorUtils: ApiErrorMessageMapper,
) : BaseViewModel2<LoaderState, UiEvent>() {
	/**
	 * The running send of the form; null until a job is assigned.
	 */
	var sendFormJob: CoroutineJob? = null

	/**
	 * Always reports the EmptyState object as the empty state.
	 */
	override fun getEmptyState(): LoaderState = EmptyState

	/**
	 * Sends the request to become a business client (message_to_bk). The screen shows LoadingState
	 * while it runs, then EmptyState; a failure gives ErrorState and the server's error message.
	 */
	suspend fun sendBusinessForm(companyName: String, phone: String, userName: String, email: String?, inn: String?) {
		updateState(LoadingState)
		val result = clientInteractor.repository.sendMessageToBk(companyName, companyName, userName, email, inn, phone)
		if (result.isSuccess()) {
			updateState(EmptyState)
		} else {
			updateState(ErrorState)
			appNotificationController.show(
				appNotificationBuilder.createMessageWithIcon(
					result.error?.let { apiErrorUtils.getErrorMessage(it) } ?: apiErrorUtils.getDefaultMessage(),
					null
				)
			)
		}
	}
}
