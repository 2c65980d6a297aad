/*
 * Sends the confirmation code from the given state to the owner's repository. Any state that is
 * not AuthorizationStateChanged throws ClassCastException.
 */
package unnamed

class LifecycleCollectLambda(
    private val owner: SignalsClient,
    private val viewModel: AuthorizationState
) {
    suspend operator fun invoke() {
        val repository = owner.repository
        val confirmationCode = (viewModel as AuthorizationStateChanged).code
        repository.confirmTcp(confirmationCode)
    }
}
