/*
 * An OperationResult that also carries an untyped list of messages.
 */
package unnamed

class MessagesResult(status: ResultStatus, error: ErrorInfo?, messages: List<*>) :
	OperationResult(status, error) {
	@JvmField
	val messages: List<*>

	init {
		this.messages = messages
	}
}
