/*
 * An OperationResult that adds two option lists to the status and error: the full list and the
 * countable list.
 */
package unnamed

class SelectableOptionsState(
    status: ResultStatus,
    error: ErrorInfo?,
    val options: List<*>,
    val countableOptions: List<*>
) : OperationResult(status, error)
