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
        PlacesResult(response.objects, response.extra, response.addresses)
    }
