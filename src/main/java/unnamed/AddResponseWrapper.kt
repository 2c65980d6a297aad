/*
 * Carries an API result's status and message together with an optional promo code entity.
 */
package unnamed

class AddResponseWrapper(
  addResponse: ApiResult,
  val responseListener: PromoCodeEntity?,
) : OperationResult(addResponse.status, addResponse.message)
