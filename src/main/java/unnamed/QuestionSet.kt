/*
 * Operation result holding a list of questions plus active, required, completed and locked flags.
 */
package unnamed

class QuestionSet(
    status: ResultStatus,
    error: ApiError?,
    val isActive: Boolean,
    val questions: List<@JvmSuppressWildcards Any>,
    val isRequired: Boolean,
    val isCompleted: Boolean,
    val isLocked: Boolean,
) : OperationResult(status, error)
