/*
 * Requests a page of payments from the repository's inner repository using the caller's page, page
 * size and search text.
 */
package unnamed

@Suppress("unused")
suspend fun ServiceCallDispatch(paymentsRepository: PaymentsRepository, page: Int, perPage: Int, search: String) {
                       paymentsRepository.repository.apply {
                                // Status is fixed at 2, so callers cannot choose it.
                                requestPayments(
                                    page = page,
                                    perPage = perPage,
                                    search = search,
                                    status = 2
                                )
                       }
}
