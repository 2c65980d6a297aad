/*
 * Operation result that also carries a flagged marker and optional settings details.
 */
package unnamed

class ExtendedStatusResult(
    status: ResultStatus,
    error: ErrorInfo?,
    val flagged: Boolean,
    val details: SettingsEntity?,
) : OperationResult(status, error)
