package unnamed

/**
 * Обработчик потери соединения.
 */
class ConnectionLostLambda(private val owner: ChatSession2) {
    /**
     * Ignores scope and always posts a NO_CONNECTION failure to owner.ui.
     */
    suspend operator fun invoke(scope: SessionScope) {
        owner.ui.post(FailureResult(ConnectionErrorCode.NO_CONNECTION))
    }
}
