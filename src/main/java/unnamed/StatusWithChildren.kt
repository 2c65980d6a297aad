/*
 * An OperationResult that carries a status, an optional error and a list of child items.
 */
package unnamed

class StatusWithChildren(status: ResultStatus, error: ApiError?,
                                   val children: List<Any?>) : OperationResult(status, error) {
}
