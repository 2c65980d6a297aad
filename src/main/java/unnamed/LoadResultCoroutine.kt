/*
 * Submits a request built from the five contact fields and the current service type's name. It
 * moves the view model's state from loading to loaded or empty, and shows an error notification
 * when the request fails.
 */
package unnamed

import kotlinx.coroutines.withContext

class LoadResultCoroutine(
    private val owner: PreparingOrderViewModel,
    private val companyName: String,
    private val phone: String,
    private val userName: String,
    private val email: String,
    private val inn: String,
) {

    suspend fun invokeSuspend() {
        val viewModel = owner
        val errorUtils = viewModel.apiErrorUtils
        viewModel.setState(LoadingState)
        val interactor = viewModel.clientInteractor
        val serviceType = (viewModel.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
        val serviceTypeString = serviceType.name
        // The request runs in the interactor scope's context, and this coroutine suspends until
        // the OperationResult comes back.
        val result = withContext(interactor.scope.coroutineContext) {
            SubmitRequestLambda(interactor, companyName, phone, userName, email, inn, serviceTypeString).invoke(this) as OperationResult
        }
        val loadState = if (result.isOk()) LoadedState else EmptyState
        viewModel.setState(loadState)
        if (!result.isOk()) {
            val notificationController = viewModel.appNotificationController
            val notificationBuilder = viewModel.appNotificationBuilder
            val error = result.error
            // A missing error falls back to the default message id.
            val messageId = error?.let { errorUtils.getErrorMessage(it) } ?: errorUtils.getDefaultMessage()
            val notification = notificationBuilder.createMessageWithIcon(messageId, null)
            notificationController.show(notification)
        }
    }
}
