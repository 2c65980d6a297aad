package unnamed

class FilterOrdersLambda(
  val owner: ActiveOrdersInteractor,
  val state: TgfOrder,
  val filter: OrderStatus2,
) : suspend (TaskScope) -> Unit {
  /**
   * Emits a copy of state whose tariffState is rebuilt from filter and the current status, tagged
   * "ActiveOrdersInteractor".
   */
  override suspend fun invoke(scope: TaskScope) {
    owner.internalOrdersEvents.emit(
      state.copy(
        tariffState = OrderStateFactory.create(
          filter,
          state.status.current(),
          false,
          state.isDriverOnAnotherOrder
        )
      ), "ActiveOrdersInteractor"
    )
  }
}
