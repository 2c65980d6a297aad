/*
 * An OperationResult whose settings are a list of AuthResponse entries, any of which may be null.
 */
package unnamed

class SettingsResult(
    status: ResultStatus,
    x: ErrorInfo?,
    val settings: List<AuthResponse?>
) : OperationResult(status, x)
