package unnamed

import kotlinx.coroutines.withContext

class LoadResultCoroutine(
    private val owner: PreparingOrderViewModel,
    private val arg1: String,
    private val arg2: String,
    private val arg3: String,
    private val arg4: String,
    private val arg5: String,
) {

    suspend fun invokeSuspend() {
        val viewModel = owner
        val errorUtils = viewModel.apiErrorUtils
        viewModel.setState(LoadingState)
        val interactor = viewModel.clientInteractor
        val serviceType = (viewModel.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
        val serviceTypeString = serviceType.name
        // Runs the submit under the interactor scope's coroutine context while this call suspends
        // until the result is back.
        val result = withContext(interactor.scope.coroutineContext) {
            SubmitRequestLambda(interactor, arg1, arg2, arg3, arg4, arg5, serviceTypeString).invoke(this) as OperationResult
        }
        // A failed submit ends in EmptyState, and the reason goes to the user as a notification
        // instead.
        val loadState = if (result.isOk()) LoadedState else EmptyState
        viewModel.setState(loadState)
        if (!result.isOk()) {
            val notificationController = viewModel.appNotificationController
            val notificationBuilder = viewModel.appNotificationBuilder
            val error = result.error
            // A failure that carries no error object falls back to the default message.
            val messageId = error?.let { errorUtils.getErrorMessage(it) } ?: errorUtils.getDefaultMessage()
            val notification = notificationBuilder.createMessageWithIcon(messageId, null)
            notificationController.show(notification)
        }
    }
}
