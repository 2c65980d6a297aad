package unnamed

/** The user's trip templates, kept on the server (get_user_trips, set_user_trip). CoroutineRepository implements it. */
interface FavoriteOrdersInteractor {
    suspend fun getFavoriteOrders(): Result<List<FavoriteOrder>>

    suspend fun saveFavoriteOrder(order: FavoriteOrder): Any?
}
