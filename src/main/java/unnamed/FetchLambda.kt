package unnamed

/* Suspends on a repository fetch and returns its result. */
internal class FetchLambda(
  private val repository: CoroutineScopeHolder,
  private val cityId: String,
  private val userLogin: String,
  private val passwordHash: String,
) {

  /**
   * The trailing 2 is passed unchanged on every fetch. No parsed reply gives null.
   */
  suspend fun invoke(): OperationResult? =
    repository.repository.deleteGcm(cityId, userLogin, passwordHash, 2)
}
