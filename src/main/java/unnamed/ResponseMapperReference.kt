/*
 * Adapts a parser method to a one-argument function over BaseResponse, with kind choosing the
 * method. The six-argument constructor keeps only receiver and always uses kind 2.
 */
package unnamed

import org.json.JSONObject

/* synthetic */ internal class ResponseMapperReference(private val receiver: Any?, private val kind: Int) :
	Function1<BaseResponse, Any?> {
	constructor(
		arity: Int,
		receiver: Any?,
		owner: Class<*>,
		name: String,
		signature: String,
		flags: Int
	) : this(receiver, 2)

	/**
	 * kind 0 builds the user flags result, kind 1 uses obtainBaseResponse, and any other kind uses
	 * parseResponse.
	 */
	override fun invoke(p1: BaseResponse): Any? {
		when (kind) {
			// Only a SuccessResponse whose body is a JSON object yields the parsed status and
			// error. Any other response becomes an ERROR result built by fromResponse.
			0 -> {
				// This cast throws ClassCastException if receiver is not a UserResponseParser.
				val handler = receiver as UserResponseParser
				val successResponse = p1 as? SuccessResponse
				if (successResponse != null) {
					val body = successResponse.body as JSONObject?
					if (body != null) {
						val flags = body.optJSONObject("flags")
						val status = ResponseParser.parseStatus(body)
						val error = ResponseParser.parseError(handler, body, null, false, 6)
						flags?.optInt("license_kurer", 0)
						flags?.optInt("license_auction", 0)
						return OperationResult(status, error)
					}
				}
				return OperationResult(
					ResultStatus.ERROR,
					ResponseParser.fromResponse(handler, p1)
				)
			}

			1 -> return (receiver as UserResponseParser).obtainBaseResponse(p1)

			else -> return (receiver as ResponseParser).parseResponse(p1)
		}
	}
}
