/*
 * Suspend task that sets the given order as the owner's current tracking order.
 */
package unnamed

class ResumeLambda(
  val owner: OrderManager,
  val request: TgfOrder,
) : suspend (TaskScope) -> Unit {
  override suspend fun invoke(scope: TaskScope) {
    owner.setCurrentTrackingOrder(request)
  }
}
