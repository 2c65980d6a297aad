package unnamed

/**
 * A screen component built from the app component's dependencies: ComponentHolder2 keeps one,
 * AppComponent.buildComponent makes a new one per screen.
 */
class ComponentCache(val appComponent: AppComponent) {
    /** The five order bindings together, in createOrderRepository's order. */
    val orderRepository: ServiceFactory2 get() = appComponent.clusterFactory10

    val repository: ServiceFactory2 get() = orderRepository
}
