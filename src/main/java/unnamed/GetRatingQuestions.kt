package unnamed

/**
 * The order rating's questions, and three flags of the reply (cb_ppd, cb_ads, cb_dpd), each on
 * when its field is 1. fromCache tells that the reply came from the cache.
 */
class GetRatingQuestions(
    status: ResultStatus,
    error: ApiError?,
    val fromCache: Boolean,
    val questions: List<SurveyQuestion>,
    val cbPpd: Boolean,
    val cbAds: Boolean,
    val cbDpd: Boolean
) : OperationResult(status, error)
