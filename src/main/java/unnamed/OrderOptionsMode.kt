package unnamed

/** The options screen's mode (the order being placed, an order being edited, a template) under the name the options screen uses. */
typealias OrderOptionsMode = OrderMode
