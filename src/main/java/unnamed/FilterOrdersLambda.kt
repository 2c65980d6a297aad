package unnamed

class FilterOrdersLambda(
  val owner: ActiveOrdersInteractor,
  val state: TgfOrder,
  val filter: InternalOrderStatus,
) : suspend (TaskScope) -> Unit {
  /**
   * Publishes a copy of state whose status is rebuilt from filter and the current status, tagged
   * "ActiveOrdersInteractor".
   */
  override suspend fun invoke(scope: TaskScope) {
    owner.internalOrdersEvents.publish(
      state.copy(
        status = OrderStateFactory.create(
          filter,
          state.status.current(),
          false,
          state.isDriverOnAnotherOrder
        )
      ), "ActiveOrdersInteractor"
    )
  }
}
