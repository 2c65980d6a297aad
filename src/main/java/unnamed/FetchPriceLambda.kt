package unnamed

/**
 * The seventh searchObjects argument depends on the category ordinal. An ordinal above 12 throws
 * NoWhenBranchMatchedException.
 */
private val fetchPrice: suspend (CachedRepositoryLoader, String, GeoPoint2, Int?, AddressCategory, String) -> PlacesResult =
    { repository, userToken, gp, number, categories, filter ->
        val response = repository.repository.searchObjects(
            userToken,
            gp,
            number,
            categories.typeKey,
            categories.subtypeKey,
            when (categories.ordinal) {
                0 -> 1000
                1, 3, 4, 5, 6, 7, 8, 9, 10, 11 -> 300
                2 -> 10
                12 -> 2
                else -> throw NoWhenBranchMatchedException()
            },
            filter
        )
        val result = response as AddressListResult
        PlacesResult(result.status, result.error, result.addresses.filterNotNull())
    }

/**
 * The places of [category] around [point] (search_objects), in city [localCenter] and zone
 * [localAreaBounds], whose names match [name]. Without a category or a point there is nothing to
 * search around, and the result is an error with no places.
 */
internal suspend fun CachedRepositoryLoader.findPlaces(
    localCenter: Int?,
    localAreaBounds: String?,
    category: AddressCategory?,
    point: GeoPoint2?,
    name: String?
): PlacesResult {
    if (category == null || point == null) return PlacesResult(ResultStatus.ERROR, null, emptyList())
    return fetchPrice(this, name ?: "", point, localCenter, category, localAreaBounds ?: "")
}
