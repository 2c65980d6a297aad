package unnamed

class ActionLambda(private val manager: SignalManager) {
    /**
     * value is ignored; every call triggers a refresh whatever its value.
     */
    suspend fun invoke(value: Int) {
        manager.refresh()
    }
}
