/*
 * Suspending callback that emits Unit on the interactor's eventFlow and ignores its scope.
 */
package unnamed

class EmitUnitLambda(
    val interactor: PaymentsInteractor,
) : suspend (TaskScope) -> Unit {
    override suspend fun invoke(scope: TaskScope) {
        interactor.eventFlow.emit(Unit)
    }
}
