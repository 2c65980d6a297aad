package unnamed

/**
 * The reply of get_family_parents: the family accounts the user may pay from.
 */
class FetchResult(status: ResultStatus, error: ApiError?, val scores: List<FamilyMember>) : OperationResult(status, error)
