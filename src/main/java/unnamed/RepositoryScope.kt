package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public class RepositoryScope(public val repository: NetworkObjectRequest) {
    /**
     * Each instance builds its own scope once: a supervisor job on the IO dispatcher.
     */
    public val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /** The address write-back (WriteAddressesLambda): the repository's call, as RepositoryCallLambda makes it. */
    public suspend fun fetchCrossCitySettings(point: GeoPoint2, house: String, typeId: String, parent: String): OperationResult =
        repository.fetchProfile(point, house, typeId, parent)
}
