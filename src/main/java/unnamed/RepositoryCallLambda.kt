package unnamed

/* Suspends on the repository call with the request and three string arguments and returns
   its result. */
internal class RepositoryCallLambda(
  private val repository: RepositoryScope,
  private val request: GeoPoint2,
  private val userId: String,
  private val userCityId: String,
  private val cityId: String,
) {
  /**
   * All three arguments are Strings, so swapping them would still compile.
   */
  suspend fun invoke(): OperationResult = repository.repository.fetchProfile(request, userId, userCityId, cityId)
}
